/*
 * Holds one chat bubble: the spoken text, its translation, the target language and the side it is
 * drawn on.
 */
package com.quaralio.translate;

public class OneComment {

	public boolean left;
	public String comment,from=null,to=null;
	public String translatedText;
	
    
    public OneComment(boolean left, String comment,String translatedText,String to) {
    	super();
    	this.left = left;
    	this.comment = comment;
    	this.translatedText = translatedText;
    	this.to = to;
    	
    }
}
