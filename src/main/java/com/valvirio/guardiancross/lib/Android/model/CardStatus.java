/*
 * Represents one card: master data from status.csv, the owner's progress (level, experience,
 * material bonuses, place, abilities, rebirth count), stats derived from these, and per-battle
 * state. A card is built in steps: setCardStatus loads the CSV row, setCardID sets level and
 * learned abilities, initWithDictionary overlays saved values, and cardParameterRefresh then
 * derives the stats; any change to level, type, rebirth or materials takes effect only through
 * that refresh. Static helpers edit the card list and deck slots held by the GameDataManager
 * singleton, and load images with two static bitmap caches that staticRelese recycles and empties.
 */
package com.valvirio.guardiancross.lib.Android.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.gson.annotations.SerializedName;
import com.valvirio.guardiancross.lib.ability.Ability;
import com.valvirio.guardiancross.lib.ability.GameDataManager;
import com.valvirio.guardiancross.lib.ability.MaterialItem;
import com.valvirio.guardiancross.lib.ability.TagParser;
import com.valvirio.guardiancross.lib.cardcombine.MapBattleEntry;
import com.valvirio.guardiancross.lib.cardcombine.MapBattleItem;
import com.valvirio.guardiancross.lib.cardcombine.MapBattleTable;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.ResourceDownloader;
import com.valvirio.guardiancross.lib.ui.StringTable;
import com.valvirio.guardiancross.lib.util.encoding.ByteEncoder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.fentevan.payment.RootViewController;
import jp.co.bellatix.gl.BitmapRestorer;
import jp.co.bellatix.log.GlUtils;

/**
 * Implements BitmapRestorer; restoreBitmap reloads the cached small image when asked with the
 * matching message.
 */
public class CardStatus implements Serializable, BitmapRestorer {
	/**
	 * Label lists filled lazily by positionName, sortName and elementName; staticRelese empties
	 * and nulls them so the next call rebuilds them from StringTable.
	 */
	private static ArrayList<String> _posArray = null;

	private static ArrayList<String> _sortArray = null;

	private static ArrayList<String> _elementArray = null;

	/**
	 * Shared by every card and keyed by the card_s%05d names that smallImage(true) builds;
	 * getCacheImage evicts entries whose bitmap has been recycled.
	 */
	private static ConcurrentHashMap<String, Bitmap> _cardImage = new ConcurrentHashMap<String, Bitmap>();

	/**
	 * Battle images keyed by their file name and filled by battleImage; unlike _cardImage, entries
	 * are returned without a recycled check.
	 */
	private static ConcurrentHashMap<String, Bitmap> _battleThumbnailImages = new ConcurrentHashMap<String, Bitmap>();

	private static final String TAG = CardStatus.class.getSimpleName();

	/**
	 * Codes for cardArray, each choosing which stat is summed over a list; CardSumSell sums sale
	 * prices.
	 */
	public static final int CardSumHp = 0;

	public static final int CardSumMp = 1;

	public static final int CardSumAtk = 2;

	public static final int CardSumDef = 3;

	public static final int CardSumSpd = 4;

	public static final int CardSumInt = 5;

	public static final int CardSumTotal = 6;

	public static final int CardSumSell = 7;

	/**
	 * Indexes into GameDataManager.deckSlots, used by getDeck, fieldDeckNumber and
	 * colosseumDeckNumber.
	 */
	public static final int CardDeckField = 0;

	public static final int CardDeckColosseum = 1;

	public static final int CardDeckEvent = 2;

	public static final int CardDeckMarkAll = -1;

	/**
	 * Sort codes are used by both CardSortComparator and sortName; only codes 0 to 11 have a
	 * sort label.
	 */
	public static final int CardSortRareD = 0;

	public static final int CardSortRareS = 1;

	public static final int CardSortNewD = 2;

	public static final int CardSortNewS = 3;

	public static final int CardSortLvD = 4;

	public static final int CardSortLvS = 5;

	public static final int CardSortHpD = 6;

	public static final int CardSortHpS = 7;

	public static final int CardSortAtkD = 8;

	public static final int CardSortAtkS = 9;

	public static final int CardSortDefD = 10;

	public static final int CardSortDefS = 11;

	public static final int CardSortEnd = 12;

	/**
	 * CardSortPlace is the order removeCard renumbers by (smallest place first); CardSortAuto
	 * orders getAutoDeck candidates by totalPoint, largest first.
	 */
	public static final int CardSortPlace = 13;

	public static final int CardSortAuto = 14;

	public static final int CardSortID = 15;

	/**
	 * Codes 1 to 11 are card elements: they pick element.csv rows and columns in elementRateAttack
	 * and the labels of elementName. Code 0 and codes 13 to 16 are filter modes understood only by
	 * select.
	 */
	public static final int ElementAll = 0;

	public static final int ElementFire = 1;

	public static final int ElementWater = 2;

	public static final int ElementEarth = 3;

	public static final int ElementThunder = 4;

	public static final int ElementWind = 5;

	public static final int ElementPoison = 6;

	public static final int ElementUndead = 7;

	public static final int ElementMecha = 8;

	public static final int ElementLight = 9;

	public static final int ElementDark = 10;

	public static final int ElementNone = 11;

	public static final int ElementEnd = 12;

	public static final int ElementSell = 13;

	public static final int ElementCombineSingle = 14;

	public static final int ElementCombineMultiple = 15;

	public static final int ElementTrade = 16;

	public static final int CardQualityNormal = 0;

	public static final int CardQualityBronze = 1;

	public static final int CardQualitySilver = 2;

	public static final int CardQualityGold = 3;

	public static final String KEY_CARD_ID = "id";

	public static final String KEY_CARD_LV = "lvl";

	public static final String KEY_CARD_PLACE = "order";

	public static final String KEY_CARD_TYPE = "type";

	public static final String KEY_CARD_EXP = "exp";

	public static final String KEY_CARD_MAT_HP = "hp";

	public static final String KEY_CARD_MAT_MP = "mp";

	public static final String KEY_CARD_MAT_ATK = "atk";

	public static final String KEY_CARD_MAT_DEF = "def";

	public static final String KEY_CARD_MAT_SPD = "agi";

	public static final String KEY_CARD_MAT_INT = "int";

	public static final String KEY_CARD_NOW = "nowColiseum";

	public static final String KEY_CARD_OLD = "oldColiseum";

	public static final String KEY_CARD_UID = "oid";

	public static final String KEY_CARD_TENSEI = "rebirth";

	public static final String KEY_CARD_ABILITY = "abilities";

	/**
	 * Money subtracted by tenseiCombineCard, through tenseiCost.
	 */
	public static final int TENSEI_COST = 5000;

	/**
	 * Upper bound applied to each derived stat at the end of cardParameterRefresh, after material
	 * bonuses are added.
	 */
	public static final int STATUS_PARAMETER_MAX = 32768;

	/**
	 * tensei is clamped to 0..STATUS_TENSEI_MAX, so a card can be reborn at most once; reaching
	 * the limit sets rebirth.
	 */
	public static final int STATUS_TENSEI_MAX = 1;

	/**
	 * Number of (learn level, ability id) pairs read from status.csv into abilityLv and abilityID.
	 */
	public static final int CSV_ABILITY_MAX = 6;

	@SerializedName(value = KEY_CARD_ID)
	public int cardID;

	/**
	 * Ability ids kept alongside abilityArray; buildAbilities turns them into Ability objects only
	 * while abilityArray is still empty.
	 */
	public List<Integer> abilities = new ArrayList<Integer>();

	/**
	 * abilityLv[i] is the level at which abilityID[i] is learned; a level of 0 marks an unused
	 * slot, which setCardID and tenseiCombineCard skip.
	 */
	private int[] abilityLv = new int[CSV_ABILITY_MAX];

	private int[] abilityID = new int[CSV_ABILITY_MAX];

	/**
	 * setCardID stops adding CSV abilities once abilityArray holds this many.
	 */
	public static final int AbilityAcquisitionMax = 3;

	/**
	 * Material bonuses added to the derived stats; cardParameterRefresh clamps each to 20% of the
	 * base stat interpolated at maxLv.
	 */
	@SerializedName(value = KEY_CARD_MAT_HP)
	public int matHP = 0;

	@SerializedName(value = KEY_CARD_MAT_MP)
	public int matMP = 0;

	@SerializedName(value = KEY_CARD_MAT_ATK)
	public int matATK = 0;

	@SerializedName(value = KEY_CARD_MAT_DEF)
	public int matDEF = 0;

	@SerializedName(value = KEY_CARD_MAT_SPD)
	public int matSPD = 0;

	@SerializedName(value = KEY_CARD_MAT_INT)
	public int matINT = 0;

	public int lvl = 0;

	public int exp = 0;

	/**
	 * Position in the owned card list: addCard puts a new card at 1 and shifts the rest,
	 * removeCard renumbers from 1.
	 */
	@SerializedName(value = KEY_CARD_PLACE)
	public int place = 0;

	/**
	 * Selects row type + 1 of type.csv, whose columns 2 to 7 scale the six stats;
	 * tenseiCombineCard can add 8.
	 */
	public int type = 0;

	/**
	 * maxHp through intelligence are derived values, overwritten on every cardParameterRefresh.
	 */
	public int maxHp = 0;

	public int maxMp = 0;

	public int _atk = 0;

	public int _def = 0;

	public int _agi = 0;

	public int intelligence = 0;

	public String name;

	public String sum;

	public String illustrator;

	public String areaName;

	public int silhouette;

	public int rare;

	public int combineExp;

	public int element;

	public String elementName;

	public Ability attackAbility;

	public int sell;

	public int nowColiseum = 0;

	public int oldColiseum = 0;

	public ArrayList<Ability> abilityArray = new ArrayList<Ability>();

	/**
	 * maxLvCSV comes from the CSV; cardParameterRefresh sets maxLv to maxLvCSV + tenseiType *
	 * tensei * 5.
	 */
	public int maxLv = 0;

	public int maxLvCSV = 0;

	public String oid;

	/**
	 * Gold rank, 0 for a non-gold card; compared with the gold limits in checkDeck and
	 * getAutoDeck.
	 */
	public int isGold = 0;

	public boolean isTrade = false;

	/**
	 * Overall strength computed by cardParameterRefresh, used for the automatic deck order.
	 */
	public int totalPoint = 0;

	/**
	 * Starts at 0, because maxHp and maxMp are still 0 when these initializers run;
	 * cardParameterRefresh sets _hp and _mp to the maxima.
	 */
	public int _hp = maxHp;

	public int _mp = maxMp;

	/**
	 * Percent modifiers; the setters keep them at -50 or above and cardParameterRefresh resets
	 * them to 0. perSpeed scales the speed refill in actPriorityA.
	 */
	public int perAttack;

	public int perDefense;

	public int perSpeed;

	public int perIntelligence;

	/**
	 * Above 0, it limits which abilities the selection methods may pick.
	 */
	public int perConfuse = 0;

	/**
	 * Turn-order state for actPriorityA: actSpeed is the remaining speed budget and actTurn counts
	 * turns won.
	 */
	public int actTurn;

	public int actSpeed;

	/**
	 * When set, elementRateAttack reads the rate from the column equal to the skill element.
	 */
	public boolean isElementA = false;

	public boolean isElementB = false;

	/**
	 * _min values are the stats at level 1 and _max values the stats at level maxLvCSV, read from
	 * status.csv; levels in between are interpolated linearly.
	 */
	private int _minHP = 0;

	private int _minMP = 0;

	private int _minATK = 0;

	private int _minDEF = 0;

	private int _minSPD = 0;

	private int _minINT = 0;

	private int _maxHP = 0;

	private int _maxMP = 0;

	private int _maxATK = 0;

	private int _maxDEF = 0;

	private int _maxSPD = 0;

	private int _maxINT = 0;

	/**
	 * Rebirth count, 0 or 1 after cardParameterRefresh; rebirth mirrors it as a flag and, if set
	 * first, forces it to 1.
	 */
	public int tensei = 0;

	public boolean rebirth;

	/**
	 * Rebirth level multiplier from the CSV; 0 means the card cannot be reborn and gains no extra
	 * levels.
	 */
	public int tenseiType = 0;

	/**
	 * The card's own id followed by ten ids from the CSV; selectTensei accepts only materials
	 * whose id is in this list.
	 */
	public List<Integer> tenseiCardID;

	public CardStatus() {
	}

	/**
	 * Recycles every cached bitmap before emptying both caches, so any bitmap handed out from them
	 * earlier can no longer be drawn. The label lists are nulled so later calls rebuild them.
	 */
	@SuppressWarnings("rawtypes")
	public static void staticRelese() {
		if (_posArray != null) {
			_posArray.clear();
		}
		if (_sortArray != null) {
			_sortArray.clear();
		}
		if (_elementArray != null) {
			_elementArray.clear();
		}
		if (_cardImage != null) {
			Set set = _cardImage.keySet();
			if (set != null) {
				for (Iterator keyIterator = set.iterator(); keyIterator
						.hasNext();) {
					Object obj = keyIterator.next();
					Bitmap image = _cardImage.get((String) obj);
					if (image != null) {
						image.recycle();
					}
				}
			}
			_cardImage.clear();
		}
		if (_battleThumbnailImages != null) {
			Set set = _battleThumbnailImages.keySet();
			if (set != null) {
				for (Iterator keyIterator = set.iterator(); keyIterator
						.hasNext();) {
					Object obj = keyIterator.next();
					Bitmap image = _battleThumbnailImages.get((String) obj);
					if (image != null) {
						image.recycle();
					}
				}
			}
			_battleThumbnailImages.clear();
		}
		_posArray = null;
		_sortArray = null;
		_elementArray = null;
	}

	/**
	 * Returns null when status.csv has no row for the key, which setCardStatus treats as failure.
	 */
	public static String[] getStatusCSVLineForKey(String key) {
		Map<String, String[]> map = CsvLoader.loadMap("status.csv");
		return map.get(key);
	}

	/**
	 * The index goes straight to ArrayList.get, so one outside the loaded rows throws
	 * IndexOutOfBoundsException; callers pass type + 1.
	 */
	public static String[] getTypeCSVLineForIndex(int num) {
		ArrayList<String[]> arrayList = CsvLoader.loadCsv("type.csv");
		return arrayList.get(num);
	}

	public static String[] getElementCSVLineForIndex(int num) {
		ArrayList<String[]> arrayList = CsvLoader.loadCsv("element.csv");
		return arrayList.get(num);
	}

	public static String[] getMapBattleCSVLineForKey(String key) {
		return CsvLoader.loadMap("mapbattle.csv").get(key);
	}

	public static ArrayList<String[]> getBookCSV() {
		return CsvLoader.loadCsv("book.csv");
	}

	/**
	 * Experience needed to go from level lv to lv + 1: 100 at level 1, 145 at level 10.
	 */
	public static int nextExp(int lv) {
		return 95 + 5 * lv;
	}

	/**
	 * Loads the row and derives stats with lvl still 0; callers that need a real level go through
	 * setCardID and a later refresh.
	 */
	public CardStatus(String cardID) {
		this();

		makeCardOtherFeatures(cardID);
	}

	/**
	 * Order matters: setCardStatus must fill the _min and _max values before cardParameterRefresh
	 * interpolates them, and abilities are built last. An unknown id leaves the row fields unset
	 * but the refresh still runs.
	 */
	public CardStatus makeCardOtherFeatures(String cardID) {
		setCardStatus(cardID);
		cardParameterRefresh();
		buildAbilities();
		return this;
	}

	/**
	 * Does nothing when there are no ids or when abilityArray already has entries, so calling it
	 * again never duplicates abilities.
	 */
	private void buildAbilities() {

		if (this.abilities == null || this.abilities.isEmpty()) {
			return;
		}

		if (!this.abilityArray.isEmpty()) {
			return;
		}

		this.abilityArray = new ArrayList<Ability>(this.abilities.size());

		for (int abilityID : this.abilities) {
			Ability ability = new Ability();

			ability = ability.load(abilityID);

			this.abilityArray.add(ability);
		}
	}

	/**
	 * Cap for one material bonus: type 1 to 6 means HP, MP, ATK, DEF, SPD, INT, and any other type
	 * gives 0. It is 20% of the base stat interpolated at maxLv, before the type multiplier.
	 * Example: _minHP 100, _maxHP 1000, maxLvCSV 50, maxLv 50 gives (100 + 49 * 900 / 49) * 0.2 =
	 * 200.
	 */
	public int matMax(int type) {
		int ret = 0;
		int lv = this.maxLv - 1;
		int maxLv = this.maxLvCSV - 1;

		// Guards the division when the CSV max level is 0 or 1.
		if (maxLv <= 0) {
			maxLv = 1;
		}

		switch (type) {
		case 1:
			ret = (int) ((this._minHP + lv * (this._maxHP - this._minHP)
					/ maxLv) * 0.2);
			break;

		case 2:
			ret = (int) ((this._minMP + lv * (this._maxMP - this._minMP)
					/ maxLv) * 0.2);
			break;

		case 3:
			ret = (int) ((this._minATK + lv * (this._maxATK - this._minATK)
					/ maxLv) * 0.2);
			break;

		case 4:
			ret = (int) ((this._minDEF + lv * (this._maxDEF - this._minDEF)
					/ maxLv) * 0.2);
			break;

		case 5:
			ret = (int) ((this._minSPD + lv * (this._maxSPD - this._minSPD)
					/ maxLv) * 0.2);
			break;

		case 6:
			ret = (int) ((this._minINT + lv * (this._maxINT - this._minINT)
					/ maxLv) * 0.2);
			break;
		}
		return ret;
	}

	/**
	 * Fills master data from the status.csv row: columns 0 to 14 are single values, 15 to 24 the
	 * rebirth material ids, 25 to 30 the level-1 stats, 31 to 36 the max-level stats, and 37 to 48
	 * the six (learn level, ability id) pairs. Returns false and changes nothing when the row is
	 * missing or has 34 columns or fewer.
	 */
	public boolean setCardStatus(String cardID) {
		boolean ret = true;
		String[] csvAy = CardStatus.getStatusCSVLineForKey(cardID);
		int abilityArraySize = 6;

		if (null == csvAy || csvAy.length <= 34) {
			ret = false;
		} else {
			this.cardID = Integer.parseInt(csvAy[0]);
			this.name = csvAy[1];
			this.sum = csvAy[2];
			this.illustrator = csvAy[3];
			this.areaName = csvAy[4];
			this.silhouette = Integer.parseInt(csvAy[5]);
			this.rare = Integer.parseInt(csvAy[6]);
			this.combineExp = Integer.parseInt(csvAy[7]);
			this.element = Integer.parseInt(csvAy[8]);
			this.elementName = CardStatus.elementName(this.element);
			// An existing attackAbility object is reused and reloaded in place.
			if (this.attackAbility == null) {
				this.attackAbility = new Ability();
			}
			this.attackAbility.load(Integer.parseInt(csvAy[9]));
			this.sell = Integer.parseInt(csvAy[10]);
			this.maxLvCSV = Integer.parseInt(csvAy[11]);
			// Resets maxLv to the CSV value; cardParameterRefresh adds rebirth levels back.
			this.maxLv = this.maxLvCSV;
			this.isGold = Integer.parseInt(csvAy[12]);
			this.isTrade = csvAy[13].equals("1");
			this.tenseiType = Integer.parseInt(csvAy[14]);

			// Eleven entries: this card's id first, then the ten CSV ids.
			this.tenseiCardID = new ArrayList<Integer>(11);
			this.tenseiCardID.add(this.cardID);

			for (int i = 0; i <= 9; i++) {
				this.tenseiCardID.add(Integer.parseInt(csvAy[15 + i]));
			}

			this._minHP = Integer.parseInt(csvAy[25]);
			this._minMP = Integer.parseInt(new String(csvAy[26]));
			this._minATK = Integer.parseInt(csvAy[27]);
			this._minDEF = Integer.parseInt(csvAy[28]);
			this._minSPD = Integer.parseInt(csvAy[29]);
			this._minINT = Integer.parseInt(csvAy[30]);
			this._maxHP = Integer.parseInt(csvAy[31]);
			this._maxMP = Integer.parseInt(csvAy[32]);
			this._maxATK = Integer.parseInt(csvAy[33]);
			this._maxDEF = Integer.parseInt(csvAy[34]);
			this._maxSPD = Integer.parseInt(csvAy[35]);
			this._maxINT = Integer.parseInt(csvAy[36]);

			for (int i = 0; i < abilityArraySize; i++) {
				this.abilityLv[i] = Integer.parseInt(csvAy[37 + i * 2]);
				this.abilityID[i] = Integer.parseInt(csvAy[38 + i * 2]);
			}

			// Reloading the row clears the rebirth count; initWithDictionary restores it
			// afterwards from the saved flag.
			this.tensei = 0;
		}
		return ret;
	}

	/**
	 * Always returns a new object, even for an id with no status row.
	 */
	public static CardStatus initWithKey(String cardID) {
		String cardIDStr = String.valueOf(cardID);
		return new CardStatus(cardIDStr);
	}

	/**
	 * The constructor runs with lvl 0; setCardID then reloads the row and sets level and
	 * abilities, but stats keep their level-0 values until cardParameterRefresh, which the cardID
	 * helpers call.
	 */
	public static CardStatus initWithID(int cardID, String uid, int cardLv) {
		String key = String.valueOf(cardID);
		CardStatus cardStatus = CardStatus.initWithKey(key);
		if (cardStatus != null) {
			cardStatus.setCardID(cardID, uid, cardLv);
		}
		return cardStatus;
	}

	/**
	 * Walks the ability slots from last to first and adds each slot whose learn level is nonzero
	 * and at most cardLv, stopping once abilityArray holds three. Example: abilityLv {1, 5, 10,
	 * 20, 0, 0} and cardLv 30 add slots 3, 2 and 1, so slot 0 is left out. Only abilityArray is
	 * appended to; the abilities id list is not touched.
	 */
	public boolean setCardID(int cardID, String uid, int cardLv) {
		String strCardID = String.valueOf(cardID);
		if (setCardStatus(strCardID) == false) {
			return false;
		}

		this.lvl = cardLv;
		this.oid = uid;

		for (int idx = CSV_ABILITY_MAX - 1; idx >= 0; idx--) {
			int lv = this.abilityLv[idx];
			int id = this.abilityID[idx];

			if (lv == 0 || lv > this.lvl) {
				continue;
			}
			Ability ability = new Ability();
			ability = ability.load(id);
			this.abilityArray.add(ability);
			if (this.abilityArray.size() >= AbilityAcquisitionMax) {
				break;
			}
		}
		return true;
	}

	/**
	 * Rebuilds a saved card from a parsed map. The id may be a String or a Number; the level must
	 * be a Number. Returns null when the id has no status row. Optional keys overwrite a field
	 * only when present, and cardParameterRefresh runs last to derive stats from the merged
	 * values.
	 */
	public CardStatus initWithDictionary(Map<String, Object> dict) {

		int idNumber = 0;
		int level = 0;

		if (dict.get(KEY_CARD_ID) instanceof String) {
			idNumber = Integer.parseInt((String) dict.get(KEY_CARD_ID));
		} else {
			idNumber = ((Number) dict.get(KEY_CARD_ID)).intValue();
		}

		level = ((Number) dict.get(KEY_CARD_LV)).intValue();

		if (this.setCardID(idNumber, (String) dict.get(KEY_CARD_UID), level)) {
			Number objInteger = (Number) dict.get(KEY_CARD_PLACE);
			if (objInteger != null) {
				this.place = objInteger.intValue();
			}

			objInteger = (Number) dict.get(KEY_CARD_TYPE);
			if (objInteger != null) {
				this.type = objInteger.intValue();
			}

			// exp goes through setExp, which may raise the level and learn abilities; a saved
			// abilities list further down replaces what that added.
			objInteger = (Number) dict.get(KEY_CARD_EXP);
			if (objInteger != null) {
				this.setExp(objInteger.intValue());
			}

			objInteger = (Number) dict.get(KEY_CARD_MAT_HP);
			if (objInteger != null) {
				this.matHP = objInteger.intValue();
			}

			objInteger = (Number) dict.get(KEY_CARD_MAT_MP);
			if (objInteger != null) {
				this.matMP = objInteger.intValue();
			}

			objInteger = (Number) dict.get(KEY_CARD_MAT_ATK);
			if (objInteger != null) {
				this.matATK = objInteger.intValue();
			}

			objInteger = (Number) dict.get(KEY_CARD_MAT_DEF);
			if (objInteger != null) {
				this.matDEF = objInteger.intValue();
			}

			objInteger = (Number) dict.get(KEY_CARD_MAT_SPD);
			if (objInteger != null) {
				this.matSPD = objInteger.intValue();
			}

			objInteger = (Number) dict.get(KEY_CARD_MAT_INT);
			if (objInteger != null) {
				this.matINT = objInteger.intValue();
			}

			// The coliseum values are read from the opposite keys; encodeWithTextCoder writes them the same way.
			Object value = dict.get(KEY_CARD_OLD);
			if (value != null) {
				if (value instanceof String) {
					if (((String) value).isEmpty()) {
						this.nowColiseum = 0;
					} else {
						this.nowColiseum = Integer.valueOf((String) value);
					}
				} else {
					this.nowColiseum = ((Number) value).intValue();
				}
			}
			value = dict.get(KEY_CARD_NOW);
			if (value != null) {
				if (value instanceof String) {
					if (((String) value).isEmpty()) {
						this.oldColiseum = 0;
					} else {
						this.oldColiseum = Integer.valueOf((String) value);
					}
				} else {
					this.oldColiseum = ((Number) value).intValue();
				}
			}

			// The value must be a Boolean; a present key mapped to null fails when unboxed.
			if (dict.containsKey(KEY_CARD_TENSEI)) {
				boolean isTensei = (Boolean) dict.get(KEY_CARD_TENSEI);
				this.tensei = isTensei ? 1 : 0;
			}

			if (dict.get(KEY_CARD_UID) != null) {
				this.oid = (String) dict.get(KEY_CARD_UID);
			}

			// When present, the saved list replaces both abilityArray and abilities; ids whose
			// load returns null are dropped.
			List<Number> jsonAbilities = (List<Number>) dict
					.get(CardStatus.KEY_CARD_ABILITY);
			if (jsonAbilities != null && this.abilityArray != null) {
				this.abilityArray.clear();
				this.abilities.clear();
				for (int i = 0; i < jsonAbilities.size(); i++) {
					Ability ability = new Ability();
					ability = ability.load(jsonAbilities.get(i)
							.intValue());
					if (null != ability) {
						this.abilityArray.add(ability);
						this.abilities.add(ability.abilityId);
					}
				}
			}
			this.cardParameterRefresh();
		} else {
			return null;
		}

		return this;
	}

	/**
	 * Field-by-field copy, used by the cost and damage simulations; a null source gives a blank
	 * card. Abilities are copied into new Ability objects, but tenseiCardID is the same list
	 * object as the source's.
	 */
	public static CardStatus copy(CardStatus cardStatus) {
		CardStatus newCardStatus = new CardStatus();

		if (cardStatus != null) {
			newCardStatus.cardID = cardStatus.cardID;
			newCardStatus.lvl = cardStatus.lvl;
			newCardStatus.place = cardStatus.place;
			newCardStatus.exp = cardStatus.exp;
			newCardStatus.type = cardStatus.type;

			newCardStatus.name = cardStatus.name;
			newCardStatus.sum = cardStatus.sum;
			newCardStatus.illustrator = cardStatus.illustrator;
			newCardStatus.areaName = cardStatus.areaName;
			newCardStatus.silhouette = cardStatus.silhouette;
			newCardStatus.rare = cardStatus.rare;
			newCardStatus.combineExp = cardStatus.combineExp;
			newCardStatus.element = cardStatus.element;
			newCardStatus.elementName = cardStatus.elementName;
			newCardStatus.nowColiseum = cardStatus.nowColiseum;
			newCardStatus.oldColiseum = cardStatus.oldColiseum;
			newCardStatus.oid = cardStatus.oid;
			if (newCardStatus.attackAbility == null) {
				newCardStatus.attackAbility = new Ability();
			}
			newCardStatus.attackAbility.copyFrom(cardStatus.attackAbility);
			newCardStatus.sell = cardStatus.sell;
			newCardStatus.maxLv = cardStatus.maxLv;
			newCardStatus.maxLvCSV = cardStatus.maxLvCSV;
			newCardStatus.maxHp = cardStatus.maxHp;
			newCardStatus.maxMp = cardStatus.maxMp;
			newCardStatus._atk = cardStatus._atk;
			newCardStatus._def = cardStatus._def;
			newCardStatus._agi = cardStatus._agi;
			newCardStatus.intelligence = cardStatus.intelligence;
			newCardStatus.totalPoint = cardStatus.totalPoint;
			newCardStatus.isGold = cardStatus.isGold;
			newCardStatus.isTrade = cardStatus.isTrade;

			if (cardStatus.abilityArray != null) {
				Iterator<Ability> e = cardStatus.abilityArray.iterator();
				while (e.hasNext()) {
					newCardStatus.abilityArray
							.add(new Ability().copyFrom(e.next()));
				}
			}

			for (int i = 0; i < CSV_ABILITY_MAX; i++) {
				newCardStatus.abilityLv[i] = cardStatus.abilityLv[i];
				newCardStatus.abilityID[i] = cardStatus.abilityID[i];
			}

			newCardStatus._minHP = cardStatus._minHP;
			newCardStatus._minMP = cardStatus._minMP;
			newCardStatus._minATK = cardStatus._minATK;
			newCardStatus._minDEF = cardStatus._minDEF;
			newCardStatus._minSPD = cardStatus._minSPD;
			newCardStatus._minINT = cardStatus._minINT;
			newCardStatus._maxHP = cardStatus._maxHP;
			newCardStatus._maxMP = cardStatus._maxMP;
			newCardStatus._maxATK = cardStatus._maxATK;
			newCardStatus._maxDEF = cardStatus._maxDEF;
			newCardStatus._maxSPD = cardStatus._maxSPD;
			newCardStatus._maxINT = cardStatus._maxINT;
			newCardStatus.matHP = cardStatus.matHP;
			newCardStatus.matMP = cardStatus.matMP;
			newCardStatus.matATK = cardStatus.matATK;
			newCardStatus.matDEF = cardStatus.matDEF;
			newCardStatus.matSPD = cardStatus.matSPD;
			newCardStatus.matINT = cardStatus.matINT;
			newCardStatus._hp = cardStatus._hp;
			newCardStatus._mp = cardStatus._mp;
			newCardStatus.perAttack = cardStatus.perAttack;
			newCardStatus.perDefense = cardStatus.perDefense;

			newCardStatus.perSpeed = cardStatus.perSpeed;
			newCardStatus.perIntelligence = cardStatus.perIntelligence;
			newCardStatus.actTurn = cardStatus.actTurn;

			newCardStatus.actSpeed = cardStatus.actSpeed;
			newCardStatus.isElementA = cardStatus.isElementA;
			newCardStatus.isElementB = cardStatus.isElementB;
			newCardStatus.tensei = cardStatus.tensei;
			newCardStatus.tenseiType = cardStatus.tenseiType;
			newCardStatus.tenseiCardID = cardStatus.tenseiCardID;
		}
		return newCardStatus;
	}

	/**
	 * id, lvl, place and type are always written; exp, materials and coliseum values only when
	 * above 0, so reading them back leaves the defaults of 0. The rebirth flag is written as
	 * tensei > 0, and abilities come from abilityArray, not from the abilities id list.
	 */
	public void encodeWithTextCoder(TagParser encoder) {
		encoder.writeIntTag(this.cardID, KEY_CARD_ID);
		encoder.writeIntTag(this.lvl, KEY_CARD_LV);
		encoder.writeIntTag(this.place, KEY_CARD_PLACE);
		encoder.writeIntTag(this.type, KEY_CARD_TYPE);
		if (this.exp > 0) {
			encoder.writeIntTag(this.exp, KEY_CARD_EXP);
		}
		if (this.matHP > 0) {
			encoder.writeIntTag(this.matHP, KEY_CARD_MAT_HP);
		}
		if (this.matMP > 0) {
			encoder.writeIntTag(this.matMP, KEY_CARD_MAT_MP);
		}
		if (this.matATK > 0) {
			encoder.writeIntTag(this.matATK, KEY_CARD_MAT_ATK);
		}
		if (this.matDEF > 0) {
			encoder.writeIntTag(this.matDEF, KEY_CARD_MAT_DEF);
		}
		if (this.matSPD > 0) {
			encoder.writeIntTag(this.matSPD, KEY_CARD_MAT_SPD);
		}
		if (this.matINT > 0) {
			encoder.writeIntTag(this.matINT, KEY_CARD_MAT_INT);
		}
		if (this.nowColiseum > 0) {
			encoder.writeIntTag(this.nowColiseum, KEY_CARD_OLD);
		}
		if (this.oldColiseum > 0) {
			encoder.writeIntTag(this.oldColiseum, KEY_CARD_NOW);
		}
		if (this.oid != null) {
			encoder.writeTag(this.oid, KEY_CARD_UID);
		}
		encoder.writeBoolTag(this.tensei > 0, KEY_CARD_TENSEI);
		encoder.writeOpenTag(KEY_CARD_ABILITY);
		for (Ability ability : this.abilityArray) {
			encoder.writeList(ability);
		}
		encoder.writeCloseTag(KEY_CARD_ABILITY);
	}

	/**
	 * Drops strings and abilities so a throwaway copy holds no references; the card is not usable
	 * for display afterwards.
	 */
	public void dealloc() {
		this.name = null;
		this.sum = null;
		this.illustrator = null;
		this.areaName = null;
		this.elementName = null;

		if (this.attackAbility != null) {
			this.attackAbility.clearStrings();
			this.attackAbility = null;
		}

		if (this.abilityArray != null) {
			for (int i = 0; i < this.abilityArray.size(); i++) {
				Ability ability = this.abilityArray.get(i);
				if (ability != null) {
					ability.clearStrings();
				}
			}
			this.abilityArray.clear();
		}

		this.abilities.clear();
	}

	/**
	 * A recycled bitmap is removed from the cache and treated as a miss, so the caller reloads it.
	 */
	private Bitmap getCacheImage(String key) {
		if (key != null) {
			Bitmap image = _cardImage.get(key);
			if (null != image) {
				if (image.isRecycled()) {
					_cardImage.remove(key);
				} else {
					return image;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps the first bitmap stored for a key: a second one is only logged and not cached, though
	 * the caller still uses its own. Null keys or images are ignored.
	 */
	private synchronized void setCacheImage(String key, Bitmap image) {
		if (null == key || null == image) {
			return;
		}
		Bitmap existingCache = _cardImage.get(key);
		if (null != existingCache) {
			GlUtils.logInfo(getClass().getSimpleName(),
					(new StringBuilder(String.valueOf(key))).append(
							" is already cached.").toString());
		} else {
			_cardImage.put(key, image);
		}
	}

	public Bitmap smallImage() {
		return smallImage(true);
	}

	/**
	 * Uncached, scaled load. cardID % 100000 keeps five digits in the file name, so id 123456
	 * reads card23456.png.
	 */
	public Bitmap smallImage(int width, int height) {
		String filename = GlUtils.formatLocalized("card%05d.png", cardID
				% 100000);
		Bitmap image = ResourceDownloader.loadScaledBitmap(filename, width,
				height);
		return image;
	}

	/**
	 * With the cache, a miss loads the full bitmap and stores it under the card_s key, which
	 * differs from the file name; a null load is not cached, so the next call tries again.
	 */
	public Bitmap smallImage(boolean useCache) {
		Bitmap image = null;
		if (useCache) {
			String key = GlUtils.formatLocalized("card_s%05d", cardID % 100000);
			image = getCacheImage(key);
			if (null == image) {
				String fileName = GlUtils.formatLocalized("card%05d.png",
						cardID % 100000);
				image = ResourceDownloader.loadBitmap(fileName);
				setCacheImage(key, image);
				GlUtils.logInfo(getClass().getSimpleName(), "create cache image. "
						+ key);
			} else {
				GlUtils.logInfo(getClass().getSimpleName(), "use cache image. "
						+ key);
			}
		} else {
			String fileName = GlUtils.formatLocalized("card%05d.png", cardID
					% 100000);
			image = ResourceDownloader.loadBitmap(fileName);
		}
		return image;
	}

	/**
	 * Base size 160 by 240, scaled by the current RootViewController scale.
	 */
	public int getSmallImageWidth() {
		return (int) (160.0F * RootViewController.getScale());
	}

	public int getSmallImageHeight() {
		return (int) (240.0F * RootViewController.getScale());
	}

	/**
	 * Sampled load that is never cached; a null result is only logged and returned.
	 */
	public synchronized Bitmap smallImageWithSize(int width, int height) {
		Bitmap simage = null;
		String filepath = GlUtils.formatLocalized("card%05d.png", cardID
				% 100000);
		simage = ResourceDownloader
				.loadSampledBitmap(filepath, width, height, 2);
		if (simage == null) {
			GlUtils.logDebugTagged("CardStatus", "smallImageWithSize.simage = null");
		} else {
			GlUtils.logInfo(getClass().getSimpleName(),
					"smallImageWithSize. " + cardID + " w:" + width
							+ " h:" + height);
		}
		return simage;
	}

	public Bitmap fullImage() {
		return fullImage(null);
	}

	/**
	 * With a null size the bitmap is loaded whole; otherwise the rectangle's width and height go
	 * to loadSampledBitmap.
	 */
	public Bitmap fullImage(Rect size) {
		String key = GlUtils.formatLocalized("card%05d.png", cardID % 100000);
		Bitmap image = null;
		if (null != size) {
			image = ResourceDownloader.loadSampledBitmap(key, size.width(),
					size.height(), 2);
		} else {
			image = ResourceDownloader.loadBitmap(key);
		}
		return image;
	}

	public Bitmap sumImage() {
		return sumImage(null);
	}

	/**
	 * Loads the card_thu file for this card, scaled to the rectangle when one is given.
	 */
	public Bitmap sumImage(Rect size) {
		String key = GlUtils.formatLocalized("card_thu%05d.png", cardID
				% 100000);
		Bitmap image = null;
		if (null != size) {
			image = ResourceDownloader.loadScaledBitmap(key, size.width(),
					size.height());
		} else {
			image = ResourceDownloader.loadBitmap(key);
		}
		return image;
	}

	/**
	 * Cached per file name in _battleThumbnailImages and returned without a recycled check;
	 * staticRelese is what clears it.
	 */
	public Bitmap battleImage() {
		String key = GlUtils
				.formatLocalized("battle_%05d.png", cardID % 100000);

		Bitmap image = _battleThumbnailImages.get(key);
		if (null != image) {
			GlUtils.logInfo(getClass().getSimpleName(),
					(new StringBuilder(String.valueOf(key))).append(
							" is already cached.").toString());
		} else {
			image = ResourceDownloader.loadBitmap(key);
			_battleThumbnailImages.put(key, image);
			GlUtils.logInfo(getClass().getSimpleName(),
					(new StringBuilder(String.valueOf(key))).append(
							" is created.").toString());
		}

		return image;
	}

	public Bitmap elementImage() {
		return elementImage(null);
	}

	/**
	 * The file number is the element code itself, not reduced modulo 100000.
	 */
	public Bitmap elementImage(Rect size) {
		String key = null;
		key = GlUtils.formatLocalized("card_attributeicon%d.png", element);
		Bitmap image = null;
		if (null != size) {
			image = ResourceDownloader.loadScaledBitmap(key, size.width(),
					size.height());
		} else {
			image = ResourceDownloader.loadBitmap(key);
		}
		return image;
	}

	/**
	 * First column of the type row with a trailing space, or null when the row is null.
	 */
	public String typeName() {
		String name = null;
		String[] data = CardStatus.getTypeCSVLineForIndex(type + 1);
		if (null != data) {
			name = (new StringBuilder(String.valueOf(data[0]))).append(" ")
					.toString();
		}
		return name;
	}

	/**
	 * Adds to the current experience and lets setExp handle level-ups.
	 */
	public void addExp(int value) {
		int newExp = this.exp + value;
		this.setExp(newExp);
	}

	/**
	 * Each pass spends the cost of the current level, raises lvl by one, learns at most one
	 * ability (the first slot whose learn level equals the new level, unless already owned) and
	 * refreshes stats. Example: lvl 1, maxLv 50, setExp(250) spends 100 (level 2) then 105 (level
	 * 3), leaving exp 45.
	 */
	public void setExp(int newExp) {
		this.exp = newExp;
		int next = this.nextExp();
		while (this.exp >= next) {
			next = this.nextExp();
			// At maxLv nextExp returns 32767; the loop then sets exp to 0 instead of levelling
			// past the cap.
			if (next == 32767) {
				this.exp = 0;
				break;
			} else {
				this.exp -= next;
			}

			GlUtils.logInfo("CardStatus", "lv = " + this.lvl);
			this.lvl += 1;
			for (int i = 0; i < CSV_ABILITY_MAX; i++) {
				if (this.lvl == this.abilityLv[i]) {
					Ability ability = new Ability().load(this.abilityID[i]);

					for (int j = 0; j < this.abilityArray.size(); j++) {
						Ability iAbility = this.abilityArray.get(j);
						if (iAbility != null
								&& iAbility.abilityId == ability.abilityId) {
							ability = null;
							break;
						}
					}

					if (ability != null) {
						this.abilityArray.add(ability);
						this.abilities.add(ability.abilityId);
					}
					break;
				}
			}
			this.cardParameterRefresh();
		}
	}

	/**
	 * 32767 signals that no further level can be reached.
	 */
	public int nextExp() {
		if (this.lvl >= this.maxLv) {
			return 32767;
		} else {
			return nextExp(this.lvl);
		}
	}

	/**
	 * Clamps to 0..maxHp.
	 */
	public void setHp(int newHp) {
		this._hp = newHp;
		if (this._hp > this.maxHp) {
			this._hp = this.maxHp;
		} else if (this._hp <= 0) {
			this._hp = 0;
		}
	}

	/**
	 * Clamps to 0..maxMp and logs the result.
	 */
	public void setMp(int newMp) {
		this._mp = newMp;
		if (this._mp > this.maxMp) {
			this._mp = this.maxMp;
		} else if (this._mp <= 0) {
			this._mp = 0;
		}
		GlUtils.logInfo("CardStatus", "setMp" + this._mp);
	}

	/**
	 * Only a lower bound of -50 is applied; the four per setters work the same way.
	 */
	public void setPerAttack(int newAttack) {
		this.perAttack = newAttack;
		if (this.perAttack < -50) {
			this.perAttack = -50;
		}
	}

	public void setPerDefense(int newDefense) {
		this.perDefense = newDefense;
		if (this.perDefense < -50) {
			this.perDefense = -50;
		}
	}

	public void setPerSpeed(int newSpeed) {
		this.perSpeed = newSpeed;
		if (this.perSpeed < -50) {
			this.perSpeed = -50;
		}
	}

	public void setPerIntelligence(int newInt) {
		this.perIntelligence = newInt;
		if (this.perIntelligence < -50) {
			this.perIntelligence = -50;
		}
	}

	/**
	 * Logs all three deck positions; eventDeckNumber always returns 0, so only the field and
	 * colosseum decks count.
	 */
	public boolean isDeck() {
		GlUtils.logInfo(TAG, "fieldDeckNumber()="+fieldDeckNumber());
		GlUtils.logInfo(TAG, "colosseumDeckNumber()="+colosseumDeckNumber());
		GlUtils.logInfo(TAG, "eventDeckNumber()="+eventDeckNumber());
		return (fieldDeckNumber() > 0 || colosseumDeckNumber() > 0 || eventDeckNumber() > 0);
	}

	/**
	 * 1-based position of this exact object in the field deck, or 0 when absent; matching is by
	 * reference, so another instance with the same cardID is not found.
	 */
	public int fieldDeckNumber() {
		int num = 0;
		int idx = 0;
		GameDataManager instance = GameDataManager.getInstance();

		ArrayList<CardStatus> deck = instance.deckSlots[CardStatus.CardDeckField];
		for (CardStatus card : deck) {
			if (this == deck.get(idx)) {
				num = idx + 1;
				break;
			}
			idx++;
		}

		return num;
	}

	/**
	 * Same lookup as fieldDeckNumber, on the colosseum deck.
	 */
	public int colosseumDeckNumber() {
		int num = 0;
		int idx = 0;
		GameDataManager instance = GameDataManager.getInstance();

		ArrayList<CardStatus> deck = instance.deckSlots[CardStatus.CardDeckColosseum];
		for (CardStatus card : deck) {
			if (this == deck.get(idx)) {
				num = idx + 1;
				break;
			}
			idx++;
		}

		return num;
	}

	private int eventDeckNumber() {
		return 0;
	}

	/**
	 * Derives every stat from level, type, rebirth and materials and resets battle state. Must run
	 * after any change to those inputs; calling it mid-battle also restores full HP and MP.
	 */
	public void cardParameterRefresh() {
		// Keeps rebirth and tensei consistent: the flag forces tensei to 1, tensei is clamped to
		// 0..1, and tensei at the maximum sets the flag.
		if (this.rebirth) {
			this.tensei = 1;
		}

		if (this.tensei < 0) {
			this.tensei = 0;
		}

		if (this.tensei > STATUS_TENSEI_MAX) {
			this.tensei = STATUS_TENSEI_MAX;
		}

		if (this.tensei == STATUS_TENSEI_MAX) {
			this.rebirth = true;
		}

		// Example: maxLvCSV 50, tenseiType 2, tensei 1 gives maxLv 60.
		this.maxLv = this.maxLvCSV + this.tenseiType * this.tensei * 5;


		if (this.lvl > this.maxLv) {
			this.lvl = this.maxLv;
		}

		// Linear interpolation from the level-1 value to the level-maxLvCSV value, with integer
		// division. Example: _minATK 100, _maxATK 595, maxLvCSV 50, lvl 25 gives 100 + 24 * 495 /
		// 49 = 342; levels gained by rebirth go past _max, so lvl 60 gives 696.
		int lv = this.lvl - 1;
		int maxLv = this.maxLvCSV - 1;
		int maxTenseiLv = this.maxLv - 1;

		if (maxLv <= 0) {
			maxLv = 1;
		}

		this.maxHp = this._minHP + lv * (this._maxHP - this._minHP) / maxLv;
		this.maxMp = this._minMP + lv * (this._maxMP - this._minMP) / maxLv;
		this._atk = this._minATK + lv * (this._maxATK - this._minATK) / maxLv;
		this._def = this._minDEF + lv * (this._maxDEF - this._minDEF) / maxLv;
		this._agi = this._minSPD + lv * (this._maxSPD - this._minSPD) / maxLv;
		this.intelligence = this._minINT + lv * (this._maxINT - this._minINT)
				/ maxLv;

		// Type multipliers from type.csv columns 2 to 7; the compound assignment truncates back to
		// int, so 342 * 1.1 becomes 376. Rows with 7 columns or fewer leave stats unscaled.
		String[] data = CardStatus.getTypeCSVLineForIndex(type + 1);
		if (data != null && data.length > 7) {
			this.maxHp *= Float.parseFloat(data[2]);
			this.maxMp *= Float.parseFloat(data[3]);
			this._atk *= Float.parseFloat(data[4]);
			this._def *= Float.parseFloat(data[5]);
			this._agi *= Float.parseFloat(data[6]);
			this.intelligence *= Float.parseFloat(data[7]);
		}

		// Material caps interpolate the unscaled base at maxLv (offset maxLv - 1) and take 20%, so
		// rebirth raises them too; matMax uses the same formula.
		int matMaxHP = (int) ((this._minHP + maxTenseiLv
				* (this._maxHP - this._minHP) / maxLv) * 0.2);
		int matMaxMP = (int) ((this._minMP + maxTenseiLv
				* (this._maxMP - this._minMP) / maxLv) * 0.2);
		int matMaxATK = (int) ((this._minATK + maxTenseiLv
				* (this._maxATK - this._minATK) / maxLv) * 0.2);
		int matMaxDEF = (int) ((this._minDEF + maxTenseiLv
				* (this._maxDEF - this._minDEF) / maxLv) * 0.2);
		int matMaxSPD = (int) ((this._minSPD + maxTenseiLv
				* (this._maxSPD - this._minSPD) / maxLv) * 0.2);
		int matMaxINT = (int) ((this._minINT + maxTenseiLv
				* (this._maxINT - this._minINT) / maxLv) * 0.2);

		if (this.matHP > matMaxHP) {
			this.matHP = matMaxHP;
		}
		if (this.matMP > matMaxMP) {
			this.matMP = matMaxMP;
		}
		if (this.matATK > matMaxATK) {
			this.matATK = matMaxATK;
		}
		if (this.matDEF > matMaxDEF) {
			this.matDEF = matMaxDEF;
		}
		if (this.matSPD > matMaxSPD) {
			this.matSPD = matMaxSPD;
		}
		if (this.matINT > matMaxINT) {
			this.matINT = matMaxINT;
		}

		// Materials are added after the type multiplier, so they are never scaled by type.
		this.maxHp += this.matHP;
		this.maxMp += this.matMP;
		this._atk += this.matATK;
		this._def += this.matDEF;
		this._agi += this.matSPD;
		this.intelligence += this.matINT;

		if (this.maxHp > STATUS_PARAMETER_MAX) {
			this.maxHp = STATUS_PARAMETER_MAX;
		}
		if (this.maxMp > STATUS_PARAMETER_MAX) {
			this.maxMp = STATUS_PARAMETER_MAX;
		}
		if (this._atk > STATUS_PARAMETER_MAX) {
			this._atk = STATUS_PARAMETER_MAX;
		}
		if (this._def > STATUS_PARAMETER_MAX) {
			this._def = STATUS_PARAMETER_MAX;
		}
		if (this._agi > STATUS_PARAMETER_MAX) {
			this._agi = STATUS_PARAMETER_MAX;
		}
		if (this.intelligence > STATUS_PARAMETER_MAX) {
			this.intelligence = STATUS_PARAMETER_MAX;
		}

		// Resets per-battle state: full HP and MP, zero modifiers and turn count, actSpeed from
		// agility, and every ability marked unused.
		this._hp = this.maxHp;
		this._mp = this.maxMp;
		this.perAttack = 0;
		this.perDefense = 0;
		this.perSpeed = 0;
		this.perIntelligence = 0;
		this.actTurn = 0;
		this.actSpeed = this._agi;
		for (int i = 0; i < this.abilityArray.size(); i++) {
			Ability ability = this.abilityArray.get(i);
			if (ability != null) {
				ability.used = false;
			}
		}

		// Square root of the product of the three stat pairs, each divided by 10. Example: HP+MP
		// 1200, ATK+DEF 500, SPD+INT 200 give sqrt(120 * 50 * 20) = 346.
		this.totalPoint = (int) Math.sqrt((this.maxHp + this.maxMp) / (float) 10
				* ((this._atk + this._def) / (float) 10)
				* ((this._agi + this.intelligence) / (float) 10));
	}

	/**
	 * Creates a card at the given level with stats refreshed for that level.
	 */
	public static CardStatus cardID(int cardID, String uid, int cardLv) {
		CardStatus card = CardStatus.initWithID(cardID, uid, cardLv);
		if (card != null) {
			card.cardParameterRefresh();
		}
		return card;
	}

	/**
	 * Setting rebirth before the refresh forces tensei to 1, which raises maxLv and the material
	 * caps before the level is clamped.
	 */
	public static CardStatus cardID(int cardID, boolean rebirth, String uid,
			int cardLv) {
		CardStatus card = CardStatus.initWithID(cardID, uid, cardLv);
		if (card != null) {
			card.rebirth = rebirth;
			card.cardParameterRefresh();
		}
		return card;
	}

	/**
	 * With isRefresh false the stats keep their level-0 values from the constructor.
	 */
	public static CardStatus cardId(int cardID, String uid, int cardLv,
			boolean isRefresh) {
		CardStatus card = CardStatus.initWithID(cardID, uid, cardLv);
		if (isRefresh && card != null) {
			card.cardParameterRefresh();
		}
		return card;
	}

	/**
	 * Weighted random type: rand lies in [0, 1) and column 1 of type rows 1 to 8 is subtracted in
	 * turn; the first row that takes it below 0 picks type i. Example: weights 0.5, 0.3, 0.2 and
	 * rand 0.65 pick type 1. If the weights never exceed rand, type is unchanged. Stats are
	 * refreshed either way.
	 */
	public void setTypeForRandom() {
		String[] data = null;
		float rand = (float) (Math.abs(Math.random()) * 10000.0) / 10000;
		for (int i = 0; i < 8; i++) {
			data = CardStatus.getTypeCSVLineForIndex(i + 1);
			if (data != null && data.length > 1) {
				rand -= Float.parseFloat(data[1]);
				if (rand < 0) {
					this.type = i;
					break;
				}
			}
		}
		this.cardParameterRefresh();
	}

	/**
	 * Returns the live deck list, so changes to it change the deck itself.
	 */
	public static List<CardStatus> getDeck(int deckNo) {
		GameDataManager instance = GameDataManager.getInstance();
		return instance.deckSlots[deckNo];
	}

	/**
	 * Sorts in place; a null list is ignored.
	 */
	public static void sort(ArrayList<CardStatus> sortArray, int sortType) {
		if (sortArray != null) {
			Collections.sort(sortArray, new CardSortComparator(sortType));
		}
	}

	/**
	 * Returns a new list. Cards match when elementType is ElementAll or equals their element; that
	 * test comes first, and only cards that fail it reach the filter modes. ElementSell keeps
	 * cards outside every deck with a nonzero price and rare 2 or less; ElementCombineMultiple
	 * keeps cards outside decks with rare 3 or less, level 1 or less and no experience; the
	 * single-combine and trade modes keep any card outside decks.
	 */
	public static ArrayList<CardStatus> select(
			ArrayList<CardStatus> selectArray, int elementType) {

		ArrayList<CardStatus> retArray = new ArrayList<CardStatus>();

		int idx;
		int length = selectArray.size();
		for (idx = 0; idx < length; idx++) {
			CardStatus card = selectArray.get(idx);
			if (elementType == ElementAll || card.element == elementType) {
				retArray.add(card);

			} else if (CardStatus.ElementSell == elementType) {
				if (!card.isDeck() && 0 != card.sell && card.rare <= 2) {
					retArray.add(card);
				}

			} else if (CardStatus.ElementCombineSingle == elementType) {
				if (!card.isDeck()) {
					retArray.add(card);
				}

			} else if (CardStatus.ElementCombineMultiple == elementType) {
				if (!card.isDeck() && card.rare <= 3 && card.lvl <= 1
						&& card.exp <= 0) {
					retArray.add(card);
				}

			} else if (CardStatus.ElementTrade == elementType) {
				if (!card.isDeck()) {
					retArray.add(card);
				}

			}
		}

		return retArray;
	}

	/**
	 * Places card at index idx of the deck. A card already in the deck swaps with the card at idx,
	 * or moves to the end when idx is past the end; a new card overwrites idx or is appended.
	 * Example: [A, B, C] with C at 0 gives [C, B, A], with A at 5 gives [B, C, A], and a new D at
	 * 1 gives [A, D, C]. A null deck or card does nothing.
	 */
	public static void setDeck(int deckNo, int idx, CardStatus card) {
		List<CardStatus> deck = getDeck(deckNo);

		if (deck == null) {
			return;
		} else if (card == null) {
			return;
		}


		int i = 0;
		boolean isSaved = false;
		while (i < deck.size()) {
			CardStatus tmpCard = deck.get(i);
			if (tmpCard != null && card == tmpCard) {
				if (idx < deck.size()) {
					if (card != deck.get(idx)) {
						deck.set(i, deck.get(idx));
						deck.set(idx, card);
					}
				} else {
					deck.add(card);
					deck.remove(i);
				}
				isSaved = true;
				break;
			}
			i++;
		}
		if (isSaved == false) {
			if (idx < deck.size()) {
				deck.set(idx, card);
			} else {
				deck.add(card);
			}
		}
	}

	/**
	 * Copies the non-null cards, removes the card through GameDataManager, then sorts the copy by
	 * place, smallest first, and numbers the cards 1, 2, 3 in that order.
	 */
	public static void removeCard(CardStatus card) {
		GameDataManager pInstance = GameDataManager.getInstance();
		ArrayList<CardStatus> array = pInstance.getCardList();

		if (array != null) {
			ArrayList<CardStatus> temp = new ArrayList<CardStatus>();
			for (int i = 0; i < array.size(); i++) {
				CardStatus pcard = array.get(i);
				if (pcard != null) {
					temp.add(pcard);
				}
			}

			pInstance.removeCard(card);

			CardStatus.sort(temp, CardSortPlace);

			int i;
			for (i = 0; i < temp.size(); i++) {
				CardStatus pcard = temp.get(i);
				if (pcard != null) {
					pcard.place = i + 1;
				}
			}
		}
	}

	/**
	 * Returns true when the deck breaks a condition in the map, false when it meets all of them.
	 * Player level limits are checked only when isCheckLevel is false.
	 */
	public static boolean checkDeck(int deckNo, Map<String, Object> inzyoken,
			boolean isCheckLevel) {
		if (!isCheckLevel) {
			if (inzyoken.containsKey("lv_max")) {
				Number maxLv = (Number) inzyoken.get("lv_max");

				GameDataManager pInstance = GameDataManager.getInstance();
				if (pInstance.getIntVariable("PlayerLevel") > maxLv.intValue()) {
					return true;
				}
			}
			if (!isCheckLevel && inzyoken.containsKey("lv_min")) {
				Number minLv = (Number) inzyoken.get("lv_min");

				GameDataManager pInstance = GameDataManager.getInstance();
				if (pInstance.getIntVariable("PlayerLevel") < minLv.intValue()) {
					return true;
				}
			}
		}

		List<CardStatus> deck = CardStatus.getDeck(deckNo);

		// Too many cards: deck size above max fails.
		if (inzyoken.containsKey("max")) {
			Number max = (Number) inzyoken.get("max");
			if (max.intValue() < deck.size()) {
				return true;
			}
		}

		// A rare of 0 or less disables the check. Otherwise any card rarer than rare fails, as do
		// more than rare_count cards of exactly that rarity: rare 4, rare_count 2 and rarities 4,
		// 3, 4, 4 fail on the third 4.
		if (inzyoken.containsKey("rare") && inzyoken.containsKey("rare_count")) {
			Number rare = (Number) inzyoken.get("rare");

			if (rare.intValue() > 0) {
				Number rareCount = (Number) inzyoken.get("rare_count");
				int rareCardNumCounter = 0;

				for (int i = 0; i < deck.size(); i++) {
					CardStatus card = deck.get(i);
					if (card.rare > rare.intValue()) {
						return true;
					} else if (card.rare == rare.intValue()) {
						rareCardNumCounter++;
						if (rareCardNumCounter > rareCount.intValue()) {
							return true;
						}
					}
				}
			}
		}

		// allow_deny 0 means every deck card must be listed in cards; any other value means no
		// deck card may be listed.
		if (inzyoken.containsKey("allow_deny")) {
			Number allow_deny = (Number) inzyoken.get("allow_deny");

			List<Number> cardIDs = (List<Number>) inzyoken.get("cards");

			if (allow_deny.intValue() == 0) {
				for (int i = 0; i < deck.size(); i++) {
					CardStatus card = deck.get(i);
					int hitCount = 0;

					for (int j = 0; j < cardIDs.size(); j++) {
						Number cardID = cardIDs.get(j);
						if (card.cardID == cardID.intValue()) {
							hitCount++;
						}
					}

					if (hitCount == 0) {
						return true;
					}
				}
			} else {
				for (int i = 0; i < deck.size(); i++) {
					CardStatus card = deck.get(i);
					for (int j = 0; j < cardIDs.size(); j++) {
						Number cardID = cardIDs.get(j);
						if (card.cardID == cardID.intValue()) {
							return true;
						}
					}
				}
			}
		}

		// A unique deck may not hold two cards with the same cardID.
		if (inzyoken.containsKey("unique")) {
			boolean unique = (Boolean) inzyoken.get("unique");

			if (unique) {
				List<Integer> pickupCards = new ArrayList<Integer>();

				for (CardStatus card : deck) {
					boolean isOverlap = false;
					for (Integer cardID : pickupCards) {
						if (card.cardID == cardID) {
							isOverlap = true;
							break;
						}
					}

					if (isOverlap == true) {
						return true;
					}
					pickupCards.add(card.cardID);
				}
			}
		}

		// A gold rank of 0 or less disables the check; otherwise a gold card above that rank
		// fails, as do more than gold_count gold cards.
		if (inzyoken.containsKey("gold") && inzyoken.containsKey("gold_count")) {
			Number goldRank = (Number) inzyoken.get("gold");

			if (goldRank.intValue() > 0) {
				Number goldCount = (Number) inzyoken.get("gold_count");
				int goldCardNumCounter = 0;

				for (CardStatus card : deck) {
					if (card.isGold > 0) {
						if (card.isGold > goldRank.intValue()) {
							return true;
						} else {
							goldCardNumCounter++;
							if (goldCardNumCounter > goldCount.intValue()) {
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Builds a deck from the owned cards, strongest first by totalPoint, taking each card that
	 * passes the conditions until maxCardNum cards are taken. Without a condition map it takes the
	 * 10 strongest.
	 */
	public static List<CardStatus> getAutoDeck(int deckNo,
			Map<String, Object> inzyoken) {

		CardStatus card = null;
		GameDataManager pInstance = GameDataManager.getInstance();
		ArrayList<CardStatus> array = pInstance.getCardList();

		ArrayList<CardStatus> temp = new ArrayList<CardStatus>();
		ArrayList<CardStatus> result = new ArrayList<CardStatus>();

		int i, j;

		if (array != null) {
			for (i = 0, j = array.size(); i < j; i++) {
				CardStatus pcard = array.get(i);
				if (pcard != null) {
					temp.add(i, pcard);
				}
			}
			CardStatus.sort(temp, CardSortAuto);
		}

		int maxCardNum;
		int rare;
		int rareCount;
		int goldCount;
		int goldRank;
		boolean isUnique;
		boolean inzyokenAllow;
		List list_allow;
		List list_deny;

		// Missing keys fall back to 10 cards, no rarity limit, no allow or deny list, duplicates
		// allowed, no gold limit and 10 gold cards.
		if (inzyoken != null) {
			if (inzyoken.get("max") != null) {
				maxCardNum = ((Number) inzyoken.get("max")).intValue();
			} else {
				maxCardNum = 10;
			}

			if (inzyoken.get("rare") != null) {
				rare = ((Number) inzyoken.get("rare")).intValue();
			} else {
				rare = 0;
			}

			if (inzyoken.get("rare_count") != null) {
				rareCount = ((Number) inzyoken.get("rare_count")).intValue();
			} else {
				rareCount = 0;
			}

			list_allow = null;
			list_deny = null;
			if (inzyoken.get("allow_deny") != null) {
				Number allow_deny = (Number) inzyoken.get("allow_deny");
				if (allow_deny.intValue() == 0) {
					list_allow = (List) inzyoken.get("cards");
				} else {
					list_deny = (List) inzyoken.get("cards");
				}
			}

			if (inzyoken.get("unique") != null) {
				isUnique = ((Boolean) inzyoken.get("unique")).booleanValue();
			} else {
				isUnique = false;
			}

			if (inzyoken.containsKey("gold")) {
				goldRank = ((Number) inzyoken.get("gold")).intValue();
			} else {
				goldRank = 0;
			}

			if (inzyoken.containsKey("gold_count")) {
				goldCount = ((Number) inzyoken.get("gold_count")).intValue();
			} else {
				goldCount = 10;
			}
			inzyokenAllow = true;
		} else {
			maxCardNum = 10;
			rare = 0;
			rareCount = 0;
			list_allow = null;
			list_deny = null;
			isUnique = false;
			goldRank = 0;
			goldCount = 10;
			inzyokenAllow = false;
		}

		List<Integer> pickupList = new ArrayList<Integer>();
		int rareCardNum = 0;
		int goldCardNum = 0;

		for (i = 0, j = temp.size(); i < j; i++) {
			boolean isAllow = true;
			ArrayList<CardStatus> deckList;
			deckList = temp;

			if (inzyokenAllow) {
				card = deckList.get(i);

				if (card != null) {
					// An allow list keeps only listed ids; a deny list rejects listed ids.
					// allow_deny decides which one the cards list is.
					if (list_allow != null) {
						isAllow = false;
						for (int q = 0; q < list_allow.size(); q++) {
							int allowCardID = ((Number) list_allow.get(q)).intValue();
							if (card.cardID == allowCardID) {
								isAllow = true;
							}
						}
					}

					if (list_deny != null) {
						for (int q = 0; q < list_deny.size(); q++) {
							int deny_card_id = ((Number) list_deny.get(q)).intValue();
							if (card.cardID == deny_card_id) {
								isAllow = false;
							}
						}
					}

					// With goldRank above 0, a gold card is taken only if its rank is at most
					// goldRank and fewer than goldCount gold cards have been taken.
					if (isAllow && card.isGold > 0) {
						if (goldRank > 0) {
							if (goldRank >= card.isGold) {
								if (goldCount > goldCardNum) {
									goldCardNum++;
								} else {
									isAllow = false;
								}
							} else {
								isAllow = false;
							}
						}
					}

					// With rare above 0, rarer cards are rejected and at most rareCount cards of
					// exactly that rarity are taken.
					if (isAllow && rare > 0) {
						if (card.rare > rare) {
							isAllow = false;
						} else if (card.rare == rare) {
							if (rareCardNum < rareCount) {
								rareCardNum++;
							} else {
								isAllow = false;
							}
						}
					}

					// Duplicate ids are rejected; an id is recorded only once its card has passed
					// every earlier check.
					if (isUnique && isAllow) {
						for (Integer pickupID : pickupList) {
							if (card.cardID == pickupID.intValue()) {
								isAllow = false;
								break;
							}
						}
						if (isAllow) {
							pickupList.add(card.cardID);
						}
					}

				} else {
					continue;
				}
			}

			if (isAllow) {
				result.add(temp.get(i));
			}

			// Stops as soon as the deck is full.
			if (result.size() >= maxCardNum) {
				break;
			}
		}

		return result;
	}

	/**
	 * Replaces the contents of the live deck list with the automatic selection, keeping the same
	 * list object.
	 */
	public static void autoDeck(int deckNo, Map<String, Object> inzyoken) {
		List<CardStatus> deckAry = CardStatus.getDeck(deckNo);
		List<CardStatus> autoAry = CardStatus.getAutoDeck(deckNo, inzyoken);

		deckAry.clear();
		int i;
		int length = autoAry.size();
		for (i = 0; i < length; i++) {
			CardStatus card = autoAry.get(i);
			if (card != null) {
				deckAry.add(card);
			}
		}
	}

	/**
	 * Sums one derived stat, chosen by a CardSum code, over the non-null cards; an unknown code
	 * gives 0.
	 */
	public static int cardArray(List<CardStatus> cardArray, int sumType) {
		int sum = 0;

		switch (sumType) {
		case CardSumHp:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card.maxHp;
				}
			}
			break;

		case CardSumMp:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card.maxMp;
				}
			}
			break;

		case CardSumAtk:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card._atk;
				}
			}
			break;

		case CardSumDef:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card._def;
				}
			}
			break;

		case CardSumSpd:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card._agi;
				}
			}
			break;

		case CardSumInt:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card.intelligence;
				}
			}
			break;

		case CardSumTotal:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card.totalPoint;
				}
			}
			break;

		case CardSumSell:
			for (int idx = 0; idx < cardArray.size(); idx++) {
				CardStatus card = cardArray.get(idx);
				if (card != null) {
					sum = sum + card.sell;
				}
			}
			break;
		}

		return sum;
	}

	/**
	 * Labels for deck positions 0 to 9; other positions throw from ArrayList.get, while sortName
	 * and elementName return null instead.
	 */
	public static String positionName(int position) {
		if (null == _posArray) {
			_posArray = new ArrayList<String>();

			_posArray.add(StringTable.translate("deck_pos1"));
			_posArray.add(StringTable.translate("deck_pos2"));
			_posArray.add(StringTable.translate("deck_pos3"));
			_posArray.add(StringTable.translate("deck_pos4"));
			_posArray.add(StringTable.translate("deck_pos5"));
			_posArray.add(StringTable.translate("deck_pos6"));
			_posArray.add(StringTable.translate("deck_pos7"));
			_posArray.add(StringTable.translate("deck_pos8"));
			_posArray.add(StringTable.translate("deck_pos9"));
			_posArray.add(StringTable.translate("deck_pos10"));
		}
		return _posArray.get(position);
	}

	/**
	 * Labels for sort codes 0 to 11; codes 12 and above return null.
	 */
	public static String sortName(int position) {
		if (null == _sortArray) {
			_sortArray = new ArrayList<String>();

			_sortArray.add(StringTable.translate("sort_rare_d"));
			_sortArray.add(StringTable.translate("sort_rare_s"));
			_sortArray.add(StringTable.translate("sort_new_d"));
			_sortArray.add(StringTable.translate("sort_new_s"));
			_sortArray.add(StringTable.translate("sort_lv_d"));
			_sortArray.add(StringTable.translate("sort_lv_s"));
			_sortArray.add(StringTable.translate("sort_hp_d"));
			_sortArray.add(StringTable.translate("sort_hp_s"));
			_sortArray.add(StringTable.translate("sort_atk_d"));
			_sortArray.add(StringTable.translate("sort_atk_s"));
			_sortArray.add(StringTable.translate("sort_def_d"));
			_sortArray.add(StringTable.translate("sort_def_s"));
		}
		if (_sortArray.size() <= position) {
			return null;
		}
		return _sortArray.get(position);
	}

	/**
	 * Labels indexed by element code 0 to 11; codes 12 and above return null. setCardStatus stores
	 * the result as elementName.
	 */
	public static String elementName(int position) {
		if (null == _elementArray) {
			_elementArray = new ArrayList<String>();

			_elementArray.add(StringTable.translate("select_all"));
			_elementArray.add(StringTable.translate("select_fire"));
			_elementArray.add(StringTable.translate("select_water"));
			_elementArray.add(StringTable.translate("select_earth"));
			_elementArray.add(StringTable.translate("select_thunder"));
			_elementArray.add(StringTable.translate("select_wind"));
			_elementArray.add(StringTable.translate("select_poison"));
			_elementArray.add(StringTable.translate("select_undead"));
			_elementArray.add(StringTable.translate("select_mecha"));
			_elementArray.add(StringTable.translate("select_light"));
			_elementArray.add(StringTable.translate("select_dark"));
			_elementArray.add(StringTable.translate("select_none"));
		}
		if (_elementArray.size() <= position) {
			return null;
		}

		return _elementArray.get(position);
	}

	/**
	 * Counts book rows after row 0, which getHuntCompleteArea also skips; 0 when the book is null.
	 */
	public static int getBookPageLength() {
		ArrayList<String[]> pBook = CardStatus.getBookCSV();
		if (null != pBook) {
			return pBook.size() - 1;
		} else {
			return 0;
		}
	}

	/**
	 * Columns 3 to 12 of the row hold up to ten card ids, and an id of 0 ends the page early. Each
	 * id becomes a fresh level-1 card. Returns null when the row is null.
	 */
	public static ArrayList<CardStatus> getBookCardArrayForPage(int pageNo) {
		String[] data = null;
		ArrayList<String[]> pBook = CardStatus.getBookCSV();
		if (null != pBook) {
			data = pBook.get(pageNo);
		}

		if (data != null) {
			ArrayList<CardStatus> array = new ArrayList<CardStatus>();
			for (int i = 0; i < 10; i++) {
				if (data.length > i + 3 && data[i + 3] != null) {
					int cardID = Integer.parseInt(data[i + 3]);
					if (cardID == 0) {
						break;
					}
					CardStatus card = CardStatus.cardID(cardID, null, 1);
					array.add(card);
				}
			}
			return array;
		} else {
			return null;
		}
	}

	/**
	 * Percentage of cards on this area's pages whose getHuntTotal is above 0; column 1 of a book
	 * row is its area. Example: 8 of 10 cards gives 80.0; an area with no cards gives 0.
	 */
	public static float getHuntCompleteArea(int areaNo) {
		float result = 0.f;
		ArrayList<String[]> pBook = CardStatus.getBookCSV();

		if (null != pBook) {
			int get_card_total = 0;
			int hunted_card_total = 0;
			for (int i = 1; i < pBook.size(); i++) {
				String[] data = null;
				data = pBook.get(i);

				if (null != data && data.length > 1 && data[1] != null) {
					if (areaNo == Integer.parseInt(data[1])) {
						ArrayList<CardStatus> pageCards = CardStatus
								.getBookCardArrayForPage(i);
						if (null != pageCards) {
							for (int j = 0; j < pageCards.size(); j++) {
								CardStatus pCard = pageCards.get(j);
								if (null != pCard) {
									get_card_total++;
									int ct = pCard.getHuntTotal();
									if (ct > 0) {
										hunted_card_total++;
									}
								}
							}

						}
					}
				}
			}

			if (get_card_total > 0) {
				result = 100.f * hunted_card_total / get_card_total;
			}
		}

		return result;
	}

	/**
	 * Every owned card moves down one place and the new card takes place 1; it is handed to
	 * GameDataManager only while the list is below maxStamina.
	 */
	public static void addCard(CardStatus pcard) {
		if (pcard == null) {
			return;
		}
		GameDataManager pInstance = GameDataManager.getInstance();
		ArrayList<CardStatus> array = pInstance.getCardList();

		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				CardStatus tc = array.get(i);
				if (null != tc) {
					tc.place++;
				}
			}

			pcard.place = 1;

			if (array.size() < pInstance.maxStamina) {
				pInstance.addCard(pcard, true);
			}
		}
	}

	/**
	 * Also puts the card in the field deck when that deck has fewer than 10 cards and noDeck is
	 * false.
	 */
	public static void addHuntCard(CardStatus pcard, boolean noDeck) {
		CardStatus.addCard(pcard);

		List<CardStatus> deck = CardStatus.getDeck(CardDeckField);
		if (deck != null) {
			if (deck.size() < 10 && !noDeck) {
				deck.add(pcard);
			}
		}
	}

	/**
	 * Count for this cardID as kept by GameDataManager.
	 */
	public int getHuntTotal() {
		GameDataManager pInstance = GameDataManager.getInstance();
		return pInstance.getCardCount(cardID);
	}

	/**
	 * Credits the sale price to GameMoney, then removes and renumbers through removeCard.
	 */
	private static void sellCard(CardStatus pcard) {
		if (pcard == null) {
			return;
		}
		GameDataManager pInstance = GameDataManager.getInstance();
		pInstance.addToVariable("GameMoney", pcard.sell);
		CardStatus.removeCard(pcard);
	}

	public static void sellCardArray(ArrayList<CardStatus> cardArray) {
		if (null == cardArray) {
			return;
		}
		for (int idx = 0; idx < cardArray.size(); idx++) {
			CardStatus card = cardArray.get(idx);
			if (null != card) {
				CardStatus.sellCard(card);
			}
		}
	}

	/**
	 * True while the card can still gain levels.
	 */
	public boolean isCombine() {
		GlUtils.logInfo("CardStatus", "lv = " + this.lvl + ", maxLv = "
				+ this.maxLv);
		return (this.lvl < this.maxLv);
	}

	/**
	 * Experience given by a material: its combineExp, doubled for the same card id or raised by
	 * half for the same element, but at least a quarter of all experience the material has earned.
	 * Example: combineExp 50, same element, level 3 with exp 20 gives 75 against (20 + 100 + 105)
	 * * 0.25 = 56.25, so 75.
	 */
	private int combineExpCard(CardStatus cardMaterial) {
		float retExp = 0;

		if (cardMaterial != null) {
			float combineExp = (float) cardMaterial.combineExp;
			if (this.cardID == cardMaterial.cardID) {
				combineExp *= 2.0f;
			} else if (this.element == cardMaterial.element) {
				combineExp *= 1.5f;
			}

			float terminationExp = (float) cardMaterial.exp;
			for (int lv = 1; lv < cardMaterial.lvl; lv++) {
				terminationExp += CardStatus.nextExp(lv);
			}

			combineExp = Math.max(combineExp, terminationExp * 0.25f);
			retExp = combineExp;
		}
		return (int) retExp;
	}

	/**
	 * Cost is 5 per level of both cards; a null material counts as level 0. Example: levels 10 and
	 * 3 cost 65.
	 */
	private int combineCostCard(CardStatus cardMaterial) {
		int materialCardLv = 0;
		if (cardMaterial != null) {
			materialCardLv = cardMaterial.lvl;
		}

		return (materialCardLv + this.lvl) * 5;
	}

	/**
	 * Runs the combination on a copy, so each material's cost uses the level reached after the
	 * previous ones; the copy is discarded.
	 */
	public int combineCostCardArray(ArrayList<CardStatus> cardArray) {
		int ret = 0;
		if (cardArray != null) {
			CardStatus dummyCard = CardStatus.copy(this);

			if (dummyCard != null) {
				for (CardStatus cardMaterial : cardArray) {
					ret += dummyCard.combineCostCard(cardMaterial);
					dummyCard.addExp(dummyCard.combineExpCard(cardMaterial));
				}

				dummyCard.dealloc();
			}
		}
		return ret;
	}

	/**
	 * Feeds materials in order until the card reaches maxLv; the returned list holds only the
	 * materials used, and their total cost is deducted from GameMoney once. The materials are not
	 * removed from the card list here.
	 */
	public List<CardStatus> combineCardArray(ArrayList<CardStatus> cardArray) {

		List<CardStatus> retCardArray = null;

		if (cardArray != null) {
			retCardArray = new ArrayList<CardStatus>(cardArray.size());

			int idx = 0;
			int price = 0;
			for (CardStatus cardMaterial : cardArray) {
				if (this.isCombine() == false) {
					break;
				}

				price += this.combineCostCard(cardMaterial);
				idx += 1;
				this.setExp(this.exp + this.combineExpCard(cardMaterial));
				retCardArray.add(cardMaterial);
			}

			GameDataManager pInstance = GameDataManager.getInstance();
			pInstance.addToVariable("GameMoney", -price);
		}
		return retCardArray;
	}

	/**
	 * A special material is usable when the card lacks its ability; a potion when the matching
	 * material bonus is below its 20% cap (same formula as matMax). Other materials, and potion
	 * types outside 1 to 6, are not usable.
	 */
	public boolean isUseMaterial(MaterialItem material) {
		boolean isUse = false;
		int value = material.value;
		Ability ability;
		if (material.isSpecialType()) {
			isUse = true;
			ability = new Ability().load(value);

			for (int i = 0; i < this.abilityArray.size(); i++) {
				Ability cardAbility = this.abilityArray.get(i);
				if (cardAbility.abilityId == ability.abilityId) {
					isUse = false;
					break;
				}
			}
			ability.clearStrings();
		} else if (material.isPotionType()) {
			int max_lv = this.maxLv - 1;
			int maxcsv_lv = this.maxLvCSV - 1;
			if (maxcsv_lv <= 0) {
				maxcsv_lv = 1;
			}
			int matMaxHP = (int) ((this._minHP + max_lv
					* (this._maxHP - this._minHP) / maxcsv_lv) * 0.2f);
			int matMaxMP = (int) ((this._minMP + max_lv
					* (this._maxMP - this._minMP) / maxcsv_lv) * 0.2f);
			int matMaxATK = (int) ((this._minATK + max_lv
					* (this._maxATK - this._minATK) / maxcsv_lv) * 0.2f);
			int matMaxDEF = (int) ((this._minDEF + max_lv
					* (this._maxDEF - this._minDEF) / maxcsv_lv) * 0.2f);
			int matMaxSPD = (int) ((this._minSPD + max_lv
					* (this._maxSPD - this._minSPD) / maxcsv_lv) * 0.2f);
			int matMaxINT = (int) ((this._minINT + max_lv
					* (this._maxINT - this._minINT) / maxcsv_lv) * 0.2f);
			switch (material.type) {
			case 1:
				if (this.matHP < matMaxHP) {
					isUse = true;
				}
				break;
			case 2:
				if (this.matMP < matMaxMP) {
					isUse = true;
				}
				break;
			case 3:
				if (this.matATK < matMaxATK) {
					isUse = true;
				}
				break;
			case 4:
				if (this.matDEF < matMaxDEF) {
					isUse = true;
				}
				break;
			case 5:
				if (this.matSPD < matMaxSPD) {
					isUse = true;
				}
				break;
			case 6:
				if (this.matINT < matMaxINT) {
					isUse = true;
				}
				break;
			}
		}
		return isUse;
	}

	/**
	 * Rebirth needs a card with tenseiType above 0, at its current max level, that has not yet
	 * reached the rebirth limit.
	 */
	public boolean isTenseiCombine() {
		boolean result = false;
		if (this.tenseiType > 0) {
			if (this.lvl == this.maxLv) {
				if (this.tensei < STATUS_TENSEI_MAX) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Candidates are other cards, not in any deck, at their own max level, whose id appears in
	 * tenseiCardID.
	 */
	public ArrayList<CardStatus> selectTensei(ArrayList<CardStatus> deck) {
		ArrayList<CardStatus> ret = new ArrayList<CardStatus>();
		for (CardStatus card : deck) {
			if (this != card && !card.isDeck() && card.lvl == card.maxLv) {
				for (int cardID : this.tenseiCardID) {
					if (cardID == card.cardID) {
						ret.add(card);
						break;
					}
				}
			}
		}

		return ret;
	}

	public int tenseiCost() {
		return TENSEI_COST;
	}

	/**
	 * Does nothing once the rebirth limit is reached. Otherwise the two material bonus sets are
	 * added, the card returns to level 1 with only level-1 abilities, tensei rises, and the
	 * refresh then caps materials with the raised maxLv. The material card is removed and the cost
	 * deducted.
	 */
	public void tenseiCombineCard(CardStatus tenseiCard) {
		if (this.tensei < STATUS_TENSEI_MAX) {
			int tenseiCost = this.tenseiCost();

			// Only when both cards share a type of 7 or less does the type move 8 rows further in
			// type.csv.
			if (this.type == tenseiCard.type && this.type <= 7) {
				this.type += 8;
			}

			this.matHP = (int) ((this.matHP + tenseiCard.matHP) * 1.f);
			this.matMP = (int) ((this.matMP + tenseiCard.matMP) * 1.f);
			this.matATK = (int) ((this.matATK + tenseiCard.matATK) * 1.f);
			this.matDEF = (int) ((this.matDEF + tenseiCard.matDEF) * 1.f);
			this.matSPD = (int) ((this.matSPD + tenseiCard.matSPD) * 1.f);
			this.matINT = (int) ((this.matINT + tenseiCard.matINT) * 1.f);

			this.abilityArray.clear();
			this.abilities.clear();
			this.lvl = 1;
			this.exp = 0;
			for (int i = 0; i < CSV_ABILITY_MAX; i++) {
				int level = this.abilityLv[i];
				int abilityID = this.abilityID[i];

				if (level == 0 || level > this.lvl) {
					continue;
				}
				Ability ability = new Ability();
				ability = ability.load(abilityID);
				this.abilityArray.add(ability);
				this.abilities.add(ability.abilityId);
			}
			this.tensei += 1;
			this.cardParameterRefresh();
			CardStatus.removeCard(tenseiCard);
			GameDataManager pInstance = GameDataManager.getInstance();
			pInstance.addToVariable("GameMoney", -tenseiCost);
		}
	}

	/**
	 * Applies a material only when isUseMaterial allows it, then decrements its count. The added
	 * bonus can exceed the cap; cardParameterRefresh clamps it, so 180 plus a 50 potion under a
	 * cap of 200 ends at 200.
	 */
	public void useMaterial(MaterialItem material) {
		if (this.isUseMaterial(material)) {
			Ability ability;
			if (material.isSpecialType()) {
				ability = material.toPotion();
				if (ability != null) {
					this.abilityArray.add(ability);
					this.abilities.add(ability.abilityId);
				}
			} else if (material.isPotionType()) {
				int value = material.value;
				switch (material.type) {
				case 1:
					this.matHP = value + this.matHP;
					break;
				case 2:
					this.matMP = value + this.matMP;
					break;
				case 3:
					this.matATK = value + this.matATK;
					break;
				case 4:
					this.matDEF = value + this.matDEF;
					break;
				case 5:
					this.matSPD = value + this.matSPD;
					break;
				case 6:
					this.matINT = value + this.matINT;
					break;
				}
			}

			this.cardParameterRefresh();
			material.count -= 1;
		}
	}

	/**
	 * Builds cards from the first min(items, maxCard) entries of the map battle, using itemId as
	 * the card id and count as the level.
	 */
	public static ArrayList<CardStatus> getMapBattleCardArray(int mapNo,
			int maxCard) {
		ArrayList<CardStatus> retCardArray = new ArrayList<CardStatus>();
		MapBattleEntry entry = MapBattleTable.getInstance().getEntry(mapNo);

		int count = 0;
		if (entry.items.size() < maxCard) {
			count = entry.items.size();
		} else {
			count = maxCard;
		}
		for (int idx = 0; idx < count; idx++) {
			MapBattleItem item = entry.items.get(idx);
			CardStatus card = CardStatus.cardID(item.itemId, null, item.count);
			retCardArray.add(card);
		}
		return retCardArray;
	}

	/**
	 * Each map battle getter looks up the entry for mapNo again from the MapBattleTable singleton.
	 */
	public static String getMapBattleBGMKey(int mapNo) {
		MapBattleEntry entry = MapBattleTable.getInstance().getEntry(mapNo);
		return MapBattleTable.getInstance().getDescription(entry.descHash);
	}

	public static boolean getMapBattleBossFlag(int mapNo) {
		MapBattleEntry entry = MapBattleTable.getInstance().getEntry(mapNo);
		return entry.enabled;
	}

	public static String getMapBattleName(int mapNo) {
		MapBattleEntry entry = MapBattleTable.getInstance().getEntry(mapNo);
		return MapBattleTable.getInstance().getName(entry.nameHash);
	}

	public static int getMapBattleImageNumber(int mapNo) {
		MapBattleEntry entry = MapBattleTable.getInstance().getEntry(mapNo);
		return entry.type;
	}

	/**
	 * Decides whether atkCard acts next. The card with more actSpeed (atkCard on a tie) spends the
	 * other's speed and gains a turn, and the other's speed is refilled to its agility scaled by
	 * perSpeed. Example: atk 120 and def 80 with def _agi 80 and perSpeed -25 leave atk 40 and def
	 * 60. A null defCard lets atkCard act unchanged; a null atkCard gives false.
	 */
	public static boolean actPriorityA(CardStatus atkCard, CardStatus defCard) {
		boolean ret = false;

		if (atkCard != null) {
			ret = true;
			if (defCard == null) {
			} else if (atkCard.actSpeed >= defCard.actSpeed) {
				atkCard.actSpeed -= defCard.actSpeed;
				atkCard.actTurn += 1;
				defCard.actSpeed = defCard._agi
						* (defCard.perSpeed + 100) / 100;
			} else {
				defCard.actSpeed -= atkCard.actSpeed;
				defCard.actTurn += 1;
				atkCard.actSpeed = atkCard._agi
						* (atkCard.perSpeed + 100) / 100;
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Multiplier from element.csv: row skillElement, column this card's element. Both must be
	 * codes 1 to 11, otherwise 1.0; a row too short for the column gives 0.
	 */
	public float elementRateAttack(int skillElement) {
		float rate = 1.0f;
		int element = this.element;
		String[] data = null;

		switch (skillElement) {
		case ElementFire:
		case ElementWater:
		case ElementEarth:
		case ElementThunder:
		case ElementWind:
		case ElementPoison:
		case ElementUndead:
		case ElementMecha:
		case ElementLight:
		case ElementDark:
		case ElementNone:
			switch (element) {
			case ElementFire:
			case ElementWater:
			case ElementEarth:
			case ElementThunder:
			case ElementWind:
			case ElementPoison:
			case ElementUndead:
			case ElementMecha:
			case ElementLight:
			case ElementDark:
			case ElementNone:
				data = CardStatus.getElementCSVLineForIndex(skillElement);
				if (null != data && data.length > element) {
					rate = Float.parseFloat(data[element]);

					// With isElementA or isElementB set and a skill element from 1 to 10, the rate
					// is read from column skillElement of the same row instead.
					if (this.isElementA) {
						int elementA[] = { ElementFire, ElementWater,
								ElementEarth, ElementThunder, ElementWind,
								ElementPoison, ElementUndead, ElementMecha,
								ElementLight, ElementDark, };
						for (int i = 0; i < elementA.length; i++) {
							if (skillElement == elementA[i]) {
								rate = Float.parseFloat(data[elementA[i]]);
								break;
							}
						}
					}
					if (this.isElementB) {
						int elementB[] = { ElementFire, ElementWater,
								ElementEarth, ElementThunder, ElementWind,
								ElementPoison, ElementUndead, ElementMecha,
								ElementLight, ElementDark, };
						for (int i = 0; i < elementB.length; i++) {
							if (skillElement == elementB[i]) {
								rate = Float.parseFloat(data[elementB[i]]);
								break;
							}
						}
					}
				} else {
					rate = 0;
				}
				break;
			}
			break;
		}
		return rate;
	}

	/**
	 * Picks the highest-category damaging ability that is unused and affordable, keeping the first
	 * on ties; a category of 0 is never picked, so null can result.
	 */
	public Ability selectedFirstUseAbility() {
		Ability selectedAbility = null;
		if (this.abilityArray != null) {
			int category = 0;
			for (Ability ability : this.abilityArray) {
				if (ability != null && ability.isDamaging() && !ability.used
						&& ability.mpCost <= this._mp) {
					int getCategory = ability.getCategory();
					if (category < getCategory) {
						category = getCategory;
						selectedAbility = ability;
					}
				}
			}
		}

		return selectedAbility;
	}

	/**
	 * As selectedFirstUseAbility, but a confused card picks nothing, and a stat-reset ability
	 * scores 0 when the target has no positive modifier to reset.
	 */
	public Ability selectedFirstUseAbilityForTargetCard(CardStatus targetCard) {
		Ability selectedAbility = null;
		if (this.perConfuse <= 0) {
			int category = 0;
			for (Ability ability : this.abilityArray) {
				if (!ability.isDamaging() || ability.used
						|| ability.mpCost > this._mp) {
					continue;
				}

				int getCategory = ability.getCategory();
				if (ability.isStatReset()) {
					if (targetCard.perAttack <= 0 && targetCard.perDefense <= 0
							&& targetCard.perIntelligence <= 0
							&& targetCard.perSpeed <= 0) {
						getCategory = 0;
					}
				}
				if (category < getCategory) {
					category = getCategory;
					selectedAbility = ability;
				}
			}
		}

		return selectedAbility;
	}

	/**
	 * Tries each affordable harmful ability on copies of both cards, so execute cannot change the
	 * real ones, and keeps the highest damage. Returns attackAbility when nothing deals more than
	 * 0. A confused card only considers attack-damage abilities.
	 */
	public Ability selectedAbilityForTargetCard(CardStatus targetCard) {
		Ability selectedAbility = this.attackAbility;

		int maxDamage = 0;
		for (Ability ability : this.abilityArray) {
			if (!ability.isHarmful() || ability.mpCost > this._mp) {
				continue;
			}

			if (this.perConfuse > 0 && !ability.isAttackDamage()) {
				continue;
			}

			int damage = ability.execute(CardStatus.copy(this),
					CardStatus.copy(targetCard));
			if (maxDamage < damage) {
				maxDamage = damage;
				selectedAbility = ability;
			}
		}

		return selectedAbility;
	}

	/**
	 * Picks a reaction to targetAbility: a message-only ability against a physical attack scores
	 * 2, a counter-attack against any attack scores 1, each only when power exceeds nextRandom() %
	 * 100, so power 30 and a draw of 45 scores 0. Each eligible ability draws its own random
	 * number.
	 */
	public Ability selectAttackedUseAbilityForAbility(Ability targetAbility) {
		Ability selectedAbility = null;
		int typeScore = 0;
		for (Ability ability : this.abilityArray) {
			if (!ability.isPassiveEffect() || ability.mpCost > this._mp) {
				continue;
			}

			int getTypeScore = 0;
			if (targetAbility.isPhysicalAttack() && ability.isMessageOnly()) {
				int damage = ability.power;
				int rand = GameDataManager.getInstance().nextRandom() % 100;
				if (damage > rand) {
					getTypeScore = 2;
				}
			} else if (targetAbility.isAttack() && ability.isCounterAttack()) {
				int damage = ability.power;
				int rand = GameDataManager.getInstance().nextRandom() % 100;
				if (damage > rand) {
					getTypeScore = 1;
				}
			}
			if (typeScore < getTypeScore) {
				typeScore = getTypeScore;
				selectedAbility = ability;
			}
		}

		return selectedAbility;
	}

	/**
	 * Same selection as selectAttackedUseAbilityForAbility, except that a confused card skips
	 * abilities that are not attack damage.
	 */
	public Ability selectedAttackedUseAbilityForAbility(Ability targetAbility) {
		Ability selectedAbility = null;
		int typeScore = 0;
		for (Ability ability : this.abilityArray) {
			if (!ability.isPassiveEffect() || ability.mpCost > this._mp) {
				continue;
			}

			if (this.perConfuse > 0 && !ability.isAttackDamage()) {
				continue;
			}

			int getTypeScore = 0;
			if (targetAbility.isPhysicalAttack() && ability.isMessageOnly()) {
				int damage = ability.power;
				int rand = GameDataManager.getInstance().nextRandom() % 100;
				if (damage > rand) {
					getTypeScore = 2;
				}
			} else if (targetAbility.isAttack() && ability.isCounterAttack()) {
				int damage = ability.power;
				int rand = GameDataManager.getInstance().nextRandom() % 100;
				if (damage > rand) {
					getTypeScore = 1;
				}
			}
			if (typeScore < getTypeScore) {
				typeScore = getTypeScore;
				selectedAbility = ability;
			}
		}

		return selectedAbility;
	}

	/**
	 * Only considered once _hp is 0. Among killing-effect abilities that are affordable and
	 * unused, it ranks revive 4, last stand 3 (when power beats nextRandom() % 100), suicide
	 * attack 2 and MP sacrifice 1; anything else scores 0 and is never picked.
	 */
	public Ability selectedLastUseAbility() {
		Ability selectedAbility = null;
		if (this.abilityArray != null) {
			int category = 0;
			for (Ability ability : this.abilityArray) {
				if (!ability.isKillingEffect() || this._hp != 0
						|| ability.mpCost > this._mp || ability.used) {
					continue;
				}

				int getCategory = 0;
				if (ability.isRevive()) {
					getCategory = 4;
				} else if (ability.isLastStand()) {
					int rand = GameDataManager.getInstance().nextRandom() % 100;
					if (ability.power > rand) {
						getCategory = 3;
					}
				} else if (ability.isSuicideAttack()) {
					getCategory = 2;
				} else if (ability.isMpSacrifice()) {
					getCategory = 1;
				}

				if (category < getCategory) {
					category = getCategory;
					selectedAbility = ability;
				}
			}
		}

		return selectedAbility;
	}

	/**
	 * Removes spaces and decodes each pair of hex digits into a byte; a trailing odd digit is
	 * ignored. Example: 0A FF gives 10 and -1.
	 */
	private static ArrayList<Byte> dataWithHexString(String str) {
		ArrayList<Byte> a = new ArrayList<Byte>();
		String tmpStr = new String(str);
		tmpStr = tmpStr.replaceAll(" ", "");
		char[] carray = new char[2];
		for (int i = 0; i < tmpStr.length() / 2; i++) {
			carray[0] = tmpStr.charAt(i * 2);
			carray[1] = tmpStr.charAt(i * 2 + 1);
			a.add((byte) ((int) Integer.decode("0x" + new String(carray))));
		}
		return a;
	}

	// Appends the time and card id to the gid bytes, masks everything with a checksum and encodes the result.
	private static String makeUIDWithGid(String gid, int timeVal, int cardId) {
		ArrayList<Byte> uid = CardStatus.dataWithHexString(gid);
		// Low 24 bits of timeVal, high byte first.
		uid.add((byte) ((timeVal >> 16) & 0x000000FF));
		uid.add((byte) ((timeVal >> 8) & 0x000000FF));
		uid.add((byte) ((timeVal >> 0) & 0x000000FF));
		// All four bytes of cardId, high byte first.
		uid.add((byte) ((cardId >> 24) & 0x000000FF));
		uid.add((byte) ((cardId >> 16) & 0x000000FF));
		uid.add((byte) ((cardId >> 8) & 0x000000FF));
		uid.add((byte) ((cardId >> 0) & 0x000000FF));

		int checkSum = 0;
		int count = uid.size();
		for (int i = 0; i < count; i++) {
			// Sum of the signed byte values, kept to 0..255 after each step.
			checkSum = (checkSum + uid.get(i)) & 0x000000FF;
		}

		byte oid[] = new byte[uid.size() + 1];
		for (int i = 0; i < uid.size(); i++) {
			// Every byte is XORed with the checksum and 0x55, and the checksum is appended
			// unmasked, so XORing again with the last byte and 0x55 restores the bytes.
			oid[i] = (byte) (uid.get(i) ^ checkSum ^ 0x55);
		}
		oid[uid.size()] = (byte) checkSum;

		return ByteEncoder.encode(oid);
	}

	@Override
	public String toString() {
		return "CardStatus [cardID=" + cardID + ", lv=" + lvl + ", place="
				+ place + ", uid=" + oid + ", exp=" + exp + ", type=" + type
				+ ", name=" + name + ", sum=" + sum + ", illustrator="
				+ illustrator + ", areaName=" + areaName + ", silhouette="
				+ silhouette + ", rare=" + rare + ", combineExp=" + combineExp
				+ ", element=" + element + ", elementName=" + elementName
				+ ", attackAbility=" + attackAbility + ", sell=" + sell
				+ ", maxLv=" + maxLv + ", maxHp=" + maxHp + ", maxMp=" + maxMp
				+ ", attack=" + _atk + ", defense=" + _def + ", speed=" + _agi
				+ ", intelligence=" + intelligence + ", totalPoint="
				+ totalPoint + ", isGold=" + isGold + ", isTrade=" + isTrade
				+ ", abilityArray=" + abilityArray + ", abilityLv="
				+ Arrays.toString(abilityLv) + ", abilityID="
				+ Arrays.toString(abilityID) + ", _minHP=" + _minHP
				+ ", _minMP=" + _minMP + ", _minATK=" + _minATK + ", _minDEF="
				+ _minDEF + ", _minSPD=" + _minSPD + ", _minINT=" + _minINT
				+ ", _maxHP=" + _maxHP + ", _maxMP=" + _maxMP + ", _maxATK="
				+ _maxATK + ", _maxDEF=" + _maxDEF + ", _maxSPD=" + _maxSPD
				+ ", _maxINT=" + _maxINT + ", matHP=" + matHP + ", matMP="
				+ matMP + ", matATK=" + matATK + ", matDEF=" + matDEF
				+ ", matSPD=" + matSPD + ", matINT=" + matINT
				+ ", nowColiseum=" + nowColiseum + ", oldColiseum="
				+ oldColiseum + ", hp=" + _hp + ", mp=" + _mp
				+ ", perAttack=" + perAttack + ", perDefense=" + perDefense
				+ ", perSpeed=" + perSpeed + ", perIntelligence="
				+ perIntelligence + ", actTurn=" + actTurn + ", actSpeed="
				+ actSpeed + "]";
	}

	/**
	 * Only the message cachedSmallImage yields a bitmap, taken through the small-image cache; any
	 * other message gives null, and a null message is also logged.
	 */
	@Override
	public Bitmap restoreBitmap(String message) {

		if (message == null) {
			GlUtils.logDebugTagged(getClass().getSimpleName(), "message is null.");
		}

		Bitmap result = null;
		if ("cachedSmallImage".equals(message)) {
			result = this.smallImage(true);
		}

		return result;
	}

	/**
	 * Same card%05d file name that smallImage loads, built from this card's id.
	 */
	public String getImagePath() {
		return getImagePath(this.cardID);
	}

	public static String getImagePath(int cardId) {
		return GlUtils.formatLocalized("card%05d.png", cardId % 100000);
	}
}
