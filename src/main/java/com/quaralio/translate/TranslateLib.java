/*
 * Keeps a table of supported languages and looks up display names, locale strings and row
 * positions by language code. The table in `all` is shared mutable state: setAllByLocale rewrites
 * its name column, and the three lookups read it. The class also reports exceptions with device
 * and app details over HTTP, reads the device's first Google account name, and writes boolean
 * preferences, using static context and preferences held by TranslateConstants and
 * TranslateActivity.
 */
package com.quaralio.translate;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class TranslateLib
{
	// Each row: {display name, locale, language code}
	public static String [][] all = 
	{
		{"Turkish",				      	"tr_TR", "tr"},
		{"English",			          	"en_US", "en"},
		{"French",                      "fr_FR", "fr"},
		{"German",						"de_DE", "de"},
		{"Spanish",						"es_ES", "es"},
		{"Italian",						"it_IT", "it"},
		{"Greek",						"el_GR", "el"},
		{"Chinese",						"zh_CN", "zh"},
		{"Arabic",						"ar_SA", "ar"},		
		{"Russian", 					"ru_RU", "ru"},
		{"Portuguese", 					"pt-BR", "pt"}
	};
	
	/**
	 * The translated name arrays follow the row order of `all` and are copied into its first
	 * column by index, so entry i must name the same language as row i.
	 */
	public static String [] all_tr = 
	{
		"Türkçe",
		"İngilizce",
		"Fransızca",
		"Almanca",
		"İspanyolca",
		"İtalyanca",
		"Yunanca",
		"Çince",
		"Arapça",		
		"Rusça",
		"Portekizce"
	};
	
	
	
	public static String [] all_en = 
	{
		"Turkish",
		"English",
		"French",
		"German",
		"Spanish",
		"Italian",
		"Greek",
		"Chinese",
		"Arabic",		
		"Russian",
		"Portuguese"
	};
	
	
	public static String [] all_fr = 
	{
		"Turque",
		"Anglais",
		"Français",
		"Allemand",
		"Espagnol",
		"Italien",
		"Grec",
		"Chinois",
		"Arabe",		
		"Russe",
		"Portugais"
	};
	
	
	public static String [] all_de = 
	{
		"Türkisch",
		"Englisch",
		"Französisch",
		"Deutsch",
		"Spanisch",
		"Italienisch",
		"Griechisch",
		"Chinese",
		"Arabisch",		
		"Russisch",
		"Portugiesisch"
	};
	
	
	public static String [] all_es = 
	{
		"Turca",
		"Inglés",
		"Francés",
		"Aleman",
		"Española",
		"italian",
		"Griego",
		"Chino",
		"árabe",		
		"Ruso",
		"Portugués"
	};
	
	
	
	public static String [] all_it = 
	{
		"Turco",
		"inglese",
		"Francese",
		"Tedesco",
		"Spagnolo",
		"italiano",
		"Greco",
		"Cinese",
		"Arabo",		
		"Russo",
		"Portoghese"
	};
	
	

	public static String [] all_ru = 
	{
		"турецкий",
		"английский",
		"французский",
		"немецкий",
		"испанский",
		"итальянский",
		"греческий",
		"китайский",
		"арабский",		
		"русский",
		"португальский"
	};
	
	
	/**
	 * Replaces the display-name column of `all` with names written in the language the locale
	 * string selects.
	 */
	public static void setAllByLocale(String locale)
	{
		// The checks match substrings in this order, and the first one found wins. For example,
		// "fr_FR" matches only "fr", so French names go into column 0. A locale that matches none
		// of them, such as "pt_BR", leaves the current names unchanged.
		if (locale.contains("tr"))
		{
			for (int i = 0; i<all_tr.length; i++)
			{
				all[i][0] = all_tr[i];
			}
		}
		else if (locale.contains("en"))
		{
			for (int i = 0; i<all_en.length; i++)
			{
				all[i][0] = all_en[i];
			}
		}
		else if (locale.contains("fr"))
		{
			for (int i = 0; i<all_fr.length; i++)
			{
				all[i][0] = all_fr[i];
			}
		}
		else if (locale.contains("de"))
		{
			for (int i = 0; i<all_de.length; i++)
			{
				all[i][0] = all_de[i];
			}
		}
		else if (locale.contains("es"))
		{
			for (int i = 0; i<all_es.length; i++)
			{
				all[i][0] = all_es[i];
			}
		}
		else if (locale.contains("it"))
		{
			for (int i = 0; i<all_it.length; i++)
			{
				all[i][0] = all_it[i];
			}
		}
		else if (locale.contains("ru"))
		{
			for (int i = 0; i<all_ru.length; i++)
			{
				all[i][0] = all_ru[i];
			}
		}
	}
	
	
	
	
	/**
	 * Compares exactly against the code column. So "en" gives 1, but "en_US" matches nothing and
	 * returns 0, the Turkish row. A caller cannot tell a miss from Turkish.
	 */
	public static int getIndex(String locale)
	{
		int index = 0;
		int len = all.length;
		
		for( int i=0; i<len; i++ )
		{
			if( all[i][2].equals(locale) )
			{
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Returns the name as last set by setAllByLocale, or an empty string when no code matches.
	 */
	public static String getName(String locale)
	{
		String name = "";
		int len = all.length;
		
		for( int i=0; i<len; i++ )
		{
			if( all[i][2].equals(locale) )
			{
				name = all[i][0];
				break;
			}
		}
		
		return name;
	}

    /**
     * Maps a code to its locale column. For example, "de" gives "de_DE", and an unknown code falls
     * back to "tr_TR".
     */
    public static String getLanguage(String locale)
    {
    	String language = "tr_TR";
    	int len = all.length;
    	
    	for( int i=0; i<len; i++ )
    	{
    		if( all[i][2].equals(locale) )
    		{
    			language = all[i][1];
    			break;
    		}
    	}
    	
    	return language;
    }

	/**
	 * Posts the stack trace, message, account name held by TranslateActivity, device maker and
	 * model, and app version name through AsyncHttpPost. Any failure while gathering these is
	 * caught and only printed, so reporting never throws to the caller.
	 */
	public static void sendException(Exception e, String method)
	{
		try
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			// Prints the trace into the StringWriter so the whole trace can be sent as one string.
			e.printStackTrace(printWriter);
			String stacktrace = writer.toString();
			String message = e.getMessage();
			String email = TranslateActivity.username;
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String version = TranslateConstants.context.getPackageManager().getPackageInfo(TranslateConstants.context.getPackageName(), 0).versionName;
			HashMap<String, String> dataHashMap = new HashMap<String, String>();
			dataHashMap.put("email", email);
			dataHashMap.put("method", method);
			dataHashMap.put("manufacturer", manufacturer);
			dataHashMap.put("model", model);
			dataHashMap.put("version", version);
			dataHashMap.put("message", message);
			dataHashMap.put("description", stacktrace);
			AsyncHttpPost httpPost = new AsyncHttpPost(dataHashMap, TranslateConstants.context);
			httpPost.execute("https://www.crashlog.example/ajax/liveexception");
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}
	
	/**
	 * Returns the first account of type "com.google", or null when the device has none.
	 */
	private static Account getAccount(AccountManager mAccountManager)
	{
		Account[] accountList = mAccountManager.getAccountsByType("com.google");
		Account account = null;
		
		if( accountList.length > 0 )
		{
			account = accountList[0];
		}
		
		return account;
	}
	
	/**
	 * Returns an empty string both when no account exists and when the lookup throws; a thrown
	 * error is also reported through sendException.
	 */
	public static String getEmail(Context context)
	{
		String email = "";
		
		try
		{
			AccountManager accountManager = AccountManager.get(context);
			Account account = getAccount(accountManager);
			
			if( account == null )
			{
				email = "";
			}
			else
			{
				email = account.name;
			}
			
		}
		catch( Exception e )
		{
			sendException(e, "getEmail");
		}
		
		return email;
	}
	
	/**
	 * TranslateActivity.sharedPrefs must already be set; commit writes synchronously on the
	 * calling thread.
	 */
	public static void setBooleanOnPref(String key, boolean value)
	{
		SharedPreferences.Editor editor = TranslateActivity.sharedPrefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
};
