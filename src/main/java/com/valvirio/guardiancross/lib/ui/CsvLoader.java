/*
 * Loads CSV resources into lists of string rows with a per-file cache, then filters the rows
 * through a small preprocessor. A row whose first cell starts with #if, #else or #end keeps or
 * drops the rows between those markers by testing date conditions against the server time.
 * evalExpression walks parenthesised groups, and evaluateCondition compares time fields or numbers
 * inside a group and folds the results with combineResults. getTimeField turns names such as month
 * or hour into calendar values. loadMap keys rows by their first cell and keeps the maps for two
 * named files in a CsvMapStore.
 */
package com.valvirio.guardiancross.lib.ui;

import com.valvirio.guardiancross.lib.ability.GameDataManager;
import au.com.bytecode.opencsv.CSVParser;
import jp.co.bellatix.log.GlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Csvローダ
 *
 */
public class CsvLoader
{
	private final static String TAG = CsvLoader.class.getSimpleName();

	/**
	 * Raw, unfiltered rows per file name, created lazily by loadCsv; releaseAll drops the whole
	 * map and the next load rebuilds it. The CsvMapStore is not cleared by releaseAll.
	 */
	private static HashMap<String, ArrayList<String[]>> _CSVDic = null;
	private static CsvMapStore mapStore = new CsvMapStore();

	/**
	 * リソース解放
	 */
	public static void releaseAll()
	{
		GlUtils.logInfo(TAG, "_CSVDic staticRelese!!");

		if(_CSVDic != null)
		{
			_CSVDic.clear();
			_CSVDic = null;

		}

	}

	/**
	 * リソース解放
	 */
	public static void releaseFile(String fileName)
	{
		GlUtils.logInfo(TAG, "release.fileName="+fileName);

		// The list is cleared and the name mapped to null, which loadCsv treats like a missing
		// entry, so the file is read again on the next load.
		if(_CSVDic != null)
		{
			if(_CSVDic.get(fileName) != null)
			{
				_CSVDic.get(fileName).clear();
				_CSVDic.put(fileName, null);
			}
		}
	}

	/**
	 * CSVをロードしてArrayListで返す
	 */
	public static ArrayList<String[]> loadCsv(String fileName)
	{
		// The start time is used only for the load-duration log line below.
		long time = System.currentTimeMillis();
		if (_CSVDic == null)
		{
			_CSVDic = new HashMap<String, ArrayList<String[]>>();
		}

		ArrayList<String[]> retval = _CSVDic.get(fileName);
		if (retval == null)
		{
			try
			{
				byte[] bytes = ResourceDownloader.loadBytes(fileName);
				// Null bytes leave nothing cached and retval null, so the method returns an empty
				// list.
				if (bytes != null)
				{
					// Every file is decoded as UTF-8 except sound.csv, which is decoded as
					// Shift-JIS.
					String encoding = "UTF-8";
					if (fileName.equals("sound.csv"))
						encoding = "Shift-JIS";
					String text = new String(bytes, 0, bytes.length, encoding);
					retval = new ArrayList<String[]>();
					GlUtils.logInfo("DEBUG", " -------- CSV DATA ----------- ");
					// Stripping carriage returns first makes CRLF and LF files split the same way.
					text = text.replace("\r", "");
					CSVParser parser = new CSVParser(',');

					// Lines are split by hand and each is parsed on its own, so a quoted field
					// cannot span lines. A trailing newline ends the loop without an extra row:
					// for "a\nb\n" (length 4), after row b subStart becomes 4 and the loop breaks.
					int subStart = 0;
					while (true)
					{
						int subEnd = text.indexOf("\n", subStart);
						if (subEnd < 0)
						{
							subEnd = text.length();
						}
						// When no newline is left, subEnd is the text length and i lands past the
						// end, which ends the loop after this row.
						int i = subEnd + "\n".length();

						String value = text.substring(subStart, subEnd);
						value = value.replace("#n", "\n"); // 改行コードの置換(#n)
						String[] strings = parser.parseLine(value);

						retval.add(strings);
						subStart = i;
						if (subStart >= text.length())
						{
							break;
						}
					}
					_CSVDic.put(fileName, retval);
				}
				GlUtils.logInfo(TAG, "loadCSV file = " + fileName + "かかった時間  = " + (System.currentTimeMillis() - time));
			}
			catch (IOException e)
			{
				// Nothing is cached on failure. If loading the bytes threw, retval is null and an
				// empty list is returned; if parsing threw, the rows already parsed are filtered
				// and returned.
				e.printStackTrace();
			}
		}

		if (retval == null)
		{
			return new ArrayList<String[]>();
		}
		// Filtering runs on every call and builds a new list, so the cached rows keep their
		// markers and can be re-evaluated against a later server time.
		return applyConditionals(retval);
	}

	private static ArrayList<String[]> applyConditionals(ArrayList<String[]> lines)
	{
		boolean inConditional = false, validOutput = true;
		ArrayList<String[]> array_filtered = new ArrayList<String[]>(lines.size());
		for (String[] line: lines)
		{
			String str = line[0];
			if (str.startsWith("#if"))
			{
				str = str.replaceAll(" ", "");
				str = str.replace("#if", "");
				validOutput = evalExpression(str, 0, new String[]{});
				GlUtils.logInfo(TAG, "isTrue = " + validOutput);
				inConditional = true;
			}
			else if (inConditional)
			{
				if (str.equals("#else"))
				{
					validOutput = !validOutput;
				}
				else if (str.equals("#end"))
				{
					inConditional = false;
				}
				else if (validOutput)
					array_filtered.add(line);
			}
			else
				array_filtered.add(line);
		}
		return array_filtered;
	}

	// booleanの式評価関数 conditional expression をeval
	private static boolean evalExpression(String cond, int index, String[] params)
	{
		// Walks cond from index. Each "(x)" group is evaluated to "1"/"0" and pushed onto params,
		// each & or | pushes "&&"/"||", and a bare ")" or the end joins params and evaluates them. Example
		// "((month==12)||(day==1))" in December on the 5th gives params "1","||","0", then "1||0",
		// which is true.
		boolean retval = false;
		ArrayList<String> newParams = new ArrayList<String>(Arrays.asList(params));
		String str1 = "";
		// Past the end of cond, str1 stays empty and falls into the joining branch.
		if (cond.length() > index)
		{
			str1 = cond.substring(index, index + 1);
		}
		if (str1.equals("("))
		{
			// For a doubled opening bracket, one level is skipped and the method recurses with the
			// params unchanged.
			String nextstr = cond.substring(index + 1, index + 2);
			if ("(".equals(nextstr))
			{
				retval = evalExpression(cond, index + 1, params);
			}
			else
			{
				// The group runs to the first ")" and the next index skips past both brackets. For
				// "(month==12)" at index 0, str2 is "month==12" (length 9), so the walk resumes at
				// 11.
				String str2 = cond.substring(index + 1);
				str2 = str2.substring(0, str2.indexOf(")"));
				GlUtils.logInfo(TAG, "strBracket = " + str2);
				retval = evaluateCondition(str2);
				newParams.add(String.valueOf(retval ? "1" : "0"));
				retval = evalExpression(cond, index + str2.length() + 2, newParams.toArray(new String[0]));
			}
		}
		else if (str1.equals("&") || str1.equals("|"))
		{
			GlUtils.logInfo(TAG, "str1 = " + str1);
			// Operators are two characters long, so the index advances by 2.
			newParams.add(str1 + str1);
			retval = evalExpression(cond, index + 2, newParams.toArray(new String[0]));
		}
		else if (str1.equals(")") || str1.length() == 0)
		{
			StringBuilder stb = new StringBuilder();
			for (int paramsIdx = 0; paramsIdx < newParams.size(); paramsIdx++)
			{
				stb.append(newParams.get(paramsIdx));
			}
			GlUtils.logInfo(TAG, "builder.tostring = " + stb.toString());

			retval = evaluateCondition(stb.toString());
		}
		else
			retval = Boolean.parseBoolean(params[0]);
		return retval;
	}

	// 条件文字をboolean評価
	private static boolean evaluateCondition(String str)
	{
		// The text is split on && and ||, each comparison becomes "1" or "0", and a part with no
		// operator is kept as is, so the "1"/"0" tokens that evalExpression joins pass straight
		// through.
		ArrayList<String> conditionElements = new ArrayList<String>(Arrays.asList(str.split("&&|\\|\\|")));
		// remove("") drops only the first empty element.
		conditionElements.remove("");
		// Group 1 captures & or | plus the following character, which gives the operators in
		// order, for example "&&" then "||".
		String[] strArray = findGroups(str, "(\\&.|\\|.)");
		ArrayList<String> array_result = new ArrayList<String>();
		for (String conditionStr : conditionElements)
		{
			if (conditionStr.contains("=="))
			{
				int eqIndex = conditionStr.indexOf("==");
				if (getTimeField(conditionStr.substring(0, eqIndex)) == getTimeField(conditionStr.substring(eqIndex + 2)))
					array_result.add("1");
				else
					array_result.add("0");
			}
			else if (conditionStr.contains("<="))
			{
				int eqIndex = conditionStr.indexOf("<=");
				if (getTimeField(conditionStr.substring(0, eqIndex)) <= getTimeField(conditionStr.substring(eqIndex + 2)))
					array_result.add("1");
				else
					array_result.add("0");
			}
			else if (conditionStr.contains("<"))
			{
				int eqIndex = conditionStr.indexOf("<");
				if (getTimeField(conditionStr.substring(0, eqIndex)) < getTimeField(conditionStr.substring(eqIndex + 1)))
					array_result.add("1");
				else
					array_result.add("0");
			}
			else if (conditionStr.contains(">="))
			{
				int eqIndex = conditionStr.indexOf(">=");
				if (getTimeField(conditionStr.substring(0, eqIndex)) >= getTimeField(conditionStr.substring(eqIndex + 2)))
					array_result.add("1");
				else
					array_result.add("0");
			}
			else if (conditionStr.contains(">"))
			{
				int eqIndex = conditionStr.indexOf(">");
				if (getTimeField(conditionStr.substring(0, eqIndex)) > getTimeField(conditionStr.substring(eqIndex + 1)))
					array_result.add("1");
				else
					array_result.add("0");
			}
			else if (conditionStr.contains("!="))
			{
				int eqIndex = conditionStr.indexOf("!=");
				if (getTimeField(conditionStr.substring(0, eqIndex)) != getTimeField(conditionStr.substring(eqIndex + 2)))
					array_result.add("1");
				else
					array_result.add("0");
			}
			else
				array_result.add(conditionStr);
		}
		return combineResults(array_result, strArray);
	}

	private static boolean combineResults(ArrayList<String> strArr, String[] condArr)
	{
		boolean isTrue = true;
		int cnt = 0;
		int tmp = 1;
		for (String condition: condArr)
		{
			if (cnt == 0)
			{
				if (condition.equals("&&"))
				{
					if ((Integer.parseInt(strArr.get(0)) <= 0) || (Integer.parseInt(strArr.get(1)) <= 0))
						tmp = 0;
					else
						tmp = 1;
				}
				if (condition.equals("||"))
				{
					if ((Integer.parseInt(strArr.get(0)) <= 0) && (Integer.parseInt(strArr.get(1)) <= 0))
						tmp = 0;
					else
						tmp = 1;
				}
			}
			else
			{
				if (condition.equals("&&"))
				{
					if ((tmp <= 0) || (Integer.parseInt(strArr.get(cnt + 1)) <= 0))
						tmp = 0;
					else
						tmp = 1;
				}
				if (condition.equals("||"))
				{
					if ((tmp <= 0) && (Integer.parseInt(strArr.get(cnt + 1)) <= 0))
						tmp = 0;
					else
						tmp = 1;
				}
			}
			cnt++;
		}
		if (cnt == 0)
		{
			isTrue = Integer.parseInt(strArr.get(0)) > 0;
		}
		else
		{
			isTrue = tmp > 0;
		}
		return isTrue;
	}

	// date、timeを取得
	public static int getTimeField(String str)
	{
		// Names are read from the ServerTime variable, taken as seconds since the epoch, or from
		// the device clock when that variable is null. Month is shifted from Calendar's 0-based
		// value to 1–12. Any other string is parsed as an integer literal, so a non-numeric
		// unknown name throws NumberFormatException.
		int retVal = 0;
		String served_time = GameDataManager.getInstance().getVariable("ServerTime");
		Date serverDate = new Date(System.currentTimeMillis());
		if (served_time != null)
		{
			serverDate = new Date(1000L * Long.parseLong(served_time));
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(serverDate);
		if (str.equals("year"))
		{
			retVal = calendar.get(Calendar.YEAR);
		}
		else if (str.equals("month"))
		{
			retVal = calendar.get(Calendar.MONTH) + 1;
		}
		else if (str.equals("day"))
		{
			retVal = calendar.get(Calendar.DAY_OF_MONTH);
		}
		else if (str.equals("hour"))
		{
			retVal = calendar.get(Calendar.HOUR_OF_DAY);
		}
		else if (str.equals("minute"))
		{
			retVal = calendar.get(Calendar.MINUTE);
		}
		else if (str.equals("second"))
		{
			retVal = calendar.get(Calendar.SECOND);
		}
		else if (str.equals("week"))
		{
			retVal = calendar.get(Calendar.WEEK_OF_YEAR);
		}
		else if (str.equals("weekday"))
		{
			retVal = calendar.get(Calendar.DAY_OF_WEEK);
		}
		else if (str.equals("weekday_ordinal"))
		{
			retVal = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		}
		else
		{
			retVal = Integer.parseInt(str);
		}
		return retVal;
	}

	// 文字列の条件演算子切り出し
	public static String[] findGroups(String searchStr, String regEx)
	{
		ArrayList<String> arraylist = new ArrayList<String>();
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(searchStr);
		while (matcher.find())
		{
			arraylist.add(matcher.group(1));
		}
		String[] strArray = new String[arraylist.size()];
		arraylist.toArray(strArray);
		return strArray;
	}

	/**
	 * CSVをロードしてHashMapで返す
	 */
	public static HashMap<String, String[]> loadMap(String fileName)
	{
		// Rows are keyed by their first cell, so a duplicate key keeps the last row. Only
		// areamap.csv and ability.csv are stored; those callers share one map instance, while
		// other files are rebuilt from loadCsv on every call.
		HashMap<String, String[]> map;
		if (!mapStore.containsMap(fileName))
		{
			// キャッシュにない場合はファイルから読み込む
			ArrayList<String[]> arrayList = loadCsv(fileName);
			map = new HashMap<String, String[]>();

			for (String[] arr : arrayList)
			{
				map.put(new String(arr[0]), arr);
			}

			if(fileName.equals("areamap.csv"))
			{	// 特定のマップだけキャッシュに保持する
				mapStore.storeMap(fileName, map);
			}
			if(fileName.equals("ability.csv"))
			{	// 特定のマップだけキャッシュに保持する
				mapStore.storeMap(fileName, map);
			}
		}
		else
		{
			map = mapStore.fetchMap(fileName.toCharArray());	// 2度目以降のロードならキャッシュから取得
		}

		return map;
	}
	
}
