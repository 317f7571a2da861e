/*
 * Loads key/value system messages for resource download from a raw CSV resource. The Japanese
 * resource is chosen while the language is unset and the English one otherwise, with the stored
 * language flag deciding if that check throws. It returns the map, or null when no row was read.
 */
package com.valvirio.guardiancross.lib.Android;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;

import jp.co.fentevan.payment.MediaIds;
import jp.co.fentevan.payment.PaymentConfig;
import jp.co.bellatix.log.GlUtils;
import au.com.bytecode.opencsv.CSVReader;

public abstract class ResourceMessageLoader
{
	//	RES DL用のシステムメッセージ（CSVデータ）を読み込む
	public static HashMap<String, String> loadSystemMessages( Context context )
	{
		HashMap< String, String >	msgMap = new HashMap< String, String >();
		int nResID;
		
		// UNSET状態（初回起動時）の時には日本語の辞書を読み込むようにしておく
		try {
			
			if ( PaymentConfig.isLanguageUnset() )
			{
				nResID = MediaIds.res_dl_text_jp;
			}
			
			// UNSET状態以外の場合は英語の辞書を読み込む
			else
			{
				nResID = MediaIds.res_dl_text_en;
			}
		}
		// 判定で IllegalArgumentException が発生した場合は言語設定を見て判定する
		catch ( IllegalArgumentException e )
		{
			// Fallback: a set language flag selects Japanese, and anything else selects English.
			nResID = PaymentConfig.isFlagSet( PaymentConfig.loadLanguage( context ) )?
					MediaIds.res_dl_text_jp :
					MediaIds.res_dl_text_en;
		}
		
		
		InputStream resInput = context.getResources().openRawResource( nResID );
		Reader fin = new InputStreamReader( resInput );
		CSVReader	reader = new CSVReader( fin, ',' );

		try
		{
			String[]	next;
			
			try {
				while( (next=reader.readNext()) != null )
				{
					// Rows with fewer than two columns are skipped and extra columns are ignored;
					// for a duplicate key, the later row wins.
					if ( next.length >= 2 )
					{
						msgMap.put( next[0], next[1] );
					}
				}
			}
			catch ( Exception e )
			{
				// A parse error stops reading, but the rows already read are kept.
				GlUtils.logDebugMessage( "BaseSQMKResourceDL", "Can not load file of ResDL system message." );
			}			
		}
		finally
		{
			try{ reader.close(); }catch( IOException e ){e.printStackTrace();}
		}
		
		// Callers receive null, not an empty map, when the file produced no usable rows.
		return msgMap.isEmpty()? null: msgMap;
	}

}
