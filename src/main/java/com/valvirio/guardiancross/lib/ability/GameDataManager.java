/*
 * Keeps one shared copy of the player's state: a string-keyed variable map, owned cards and three
 * deck slots, stones, card-book counts, the settings file, energy and ticket timers, and the
 * world-boss hunt schedule. loadUser rebuilds everything from a UserModel. It calls reset first,
 * then writes the server values through setVariable and setIntValue, which update the map, notify
 * each registered ResultCallback and mirror known keys into a GameVariableStore. Writing
 * "ServerTime" records the local clock, so getServerTime and the energy, ticket and hunt methods
 * that depend on it need loadUser to have run first.
 */
package com.valvirio.guardiancross.lib.ability;

import android.content.Context;
import android.text.TextUtils;

import com.valvirio.guardiancross.lib.Android.EncryptedStore;
import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.Android.model.HuntViewResponseModel;
import com.valvirio.guardiancross.lib.Android.model.UserModel;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import com.valvirio.guardiancross.lib.ui.SoundScreen;

import jp.co.fentevan.payment.EventScriptView;
import jp.co.bellatix.log.GlUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Also receives the completion of the save request that startTask starts; both the success and
 * failure callbacks just drop the stored connection.
 */
public class GameDataManager implements ResultListener {

 //
 // Singleton
 //

 private static GameDataManager instance = new GameDataManager();
 private static final String TAG = GameDataManager.class.getSimpleName();
 public static GameDataManager getInstance()
 {
  return instance;
 }

    /**
     * Returns the level.csv row for a level number, or null for zero or negative levels, so
     * updateLevelLimits does nothing before a level is known.
     */
    private static String[] loadLevelRow(int oid)
    {
        return (oid > 0 ? CsvLoader.loadCsv("level.csv").get(oid) : null);
    }

 //
 // Instance Attributes
 //
 private EncryptedStore session;
 public EncryptedStore getSession() { return session; }
 
 /**
  * Local clock in seconds, taken when "ServerTime" is written; getServerTime adds the seconds
  * elapsed since then to the stored server value.
  */
 private long serverTimeBase = 0;

 /**
  * Keys are decimal strings of an index; filled either from the session data or by setWeakValue.
  */
 private Map<String, Integer> weakValues;
    public String statusMessage;
    public String label;
    public UserModel userModel;
 /**
  * When set, nextRandom replays this list in a cycle instead of drawing from random.
  */
 private List<Integer> randomSequence;
 private int sequenceIndex;
    private int pendingCount = 0;

 /**
  * Created on the first setIntValue call with isMod true; holds nonzero changed ints, and a write
  * of zero removes the key.
  */
 private HashMap<String, Object> persistentValues;
 
 public int messageSpeed = 30;
 public int bgmVolume = 100;
 public int seVolume = 100;
 public boolean scopeFlag;
 
    /**
     * True only while addExperience writes the new experience and level and reloads the level
     * limits.
     */
    private boolean levelingUp = false;
 private GameConnection currentTask;
 
    //
    // Battle Attributes
    //
    public ArrayList<CardStatus>[] deckSlots;
    public ArrayList<MaterialItem> stones;
 
    //
    // Game Variables
    //
    private HashMap<String, String> variables;
    private ArrayList<CardStatus> ownedCards;
 private Map<Integer, Integer> cardCounts;
 private ArrayList<ResultCallback> listeners;
 /**
  * Store for a fixed set of keys; getIntVariable reads counts from it in preference to the string
  * map.
  */
 private GameVariableStore variableTable;
    public int maxStamina;
 private StringBuilder textBuffer;
 private TagParser jsonWriter;
 private Random random;
 public int staminaWarningLimit;
 
    //
    // Config
    //
    private static String config_file = "config.xml";
    private static String config_section = "config";

 public String titleText;
 public String subtitleText;
 public String nicknameText;
 public String noteText;
 
    //
    // Hunt
    //
    public int huntNoticeLevel;
 private ArrayList<HuntViewResponseModel.WorldBossBuff> bossBuffs;
 private ArrayList<HuntViewResponseModel.WorldBossMonster> bossMonsters;
    private HuntViewResponseModel.WorldBossMonster currentMonster;
 /**
  * -1 after reset, otherwise 0, 1 or 2 from updateHuntState; setHpNow and getHpPercent touch
  * currentMonster only when this is above 0.
  */
 private int huntState;
 
 /**
  * Allocates every container before use, so later methods can skip null checks on them.
  */
 public GameDataManager() {
     
     // データの初期化
     variables = new HashMap<String, String>();
     
     // Three lists, indexed by the CardStatus deck constants that loadUser uses.
     deckSlots = new ArrayList[3];
  for (int i = 0; i < deckSlots.length; i++) {
   deckSlots[i] = new ArrayList<CardStatus>();
  }
     ownedCards = new ArrayList<CardStatus>();
     stones = new ArrayList<MaterialItem>();
  cardCounts = new HashMap<Integer, Integer>();
     listeners = new ArrayList<ResultCallback>();
  variableTable = new GameVariableStore();
  textBuffer = new StringBuilder();
  jsonWriter = new TagParser();
  random = new Random();
  
  bossBuffs = new ArrayList<HuntViewResponseModel.WorldBossBuff>();
  bossMonsters = new ArrayList<HuntViewResponseModel.WorldBossMonster>();
  
  session = new EncryptedStore();
  
  onResume(0);
 }

    /**
     * Needs userModel to have been assigned by the caller, because loadUser reads
     * sessionData.userInfo right after reset.
     */
    public void reloadUser()
    {
        loadUser(userModel);
    }

    public void setRandomSequence(List<Integer> values)
    {
        randomSequence = values;
        sequenceIndex  = 0;
    }

    /**
     * With a sequence, the index wraps by modulo: for a list of size 3, calls return elements 0,
     * 1, 2, 0 and so on, and an empty list throws ArithmeticException. Without a sequence, the
     * result lies in 0 to 65535.
     */
    public int nextRandom()
    {
        return (randomSequence != null ? randomSequence.get(sequenceIndex++ % randomSequence.size()) :
                (int)Math.floor(random.nextDouble() * 65536));
    }
    
    /**
     * Example: ServerTime 1000 written when the local clock read 5000 s; at local 5030 this
     * returns 1030. If ServerTime was never set, both terms fall back to 0, so the result is the
     * local epoch time in seconds.
     */
    public double getServerTime()
    {
        return (getVariable("ServerTime") != null ? Double.parseDouble(getVariable("ServerTime")) : 0) + (Calendar.getInstance().getTimeInMillis() / 1000 - serverTimeBase);
    }
    
    /**
     * Called with 2 around each variable write and with 0 from the constructor; both bodies are
     * empty.
     */
    public void onPause(int threadType)
    {
    }
    
    public void onResume(int threadType)  
    {
    }
    
    /**
     * Sizes the buffer from available() and reads once; returns null when the private file is
     * missing (the IOException is only logged) or empty.
     */
    private static byte[] readFile(Context activity, String filename) {
        byte[] retval = null;
        try {
            GlUtils.logInfo("FILE", "PATH : " + filename);
            InputStream fis = activity.openFileInput(filename);
            try {
                int filesize = fis.available();
                if (filesize > 0) {
                    retval = new byte[filesize];
                    fis.read(retval);
                }
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            GlUtils.logInfo("FILE", "INPUT ERROR: " + e.getMessage());
        }
        
        return retval;
    }

    /**
     * MODE_PRIVATE replaces any existing content; I/O errors are logged and swallowed, so callers
     * cannot see that a write failed.
     */
    private static void writeFile(Context activity, byte[] data, String filename) {
        GlUtils.logInfo(TAG, "PATH : " + filename);
        try {
            // 書き込み
            OutputStream fos = activity.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            GlUtils.logInfo(TAG, "WRITE ERROR: " + e.getMessage());
        }
    }

    /**
     * The list is created on the first non-null card, so an empty deck or one holding only nulls
     * gives null, as does an index past the last slot; a negative index throws.
     */
    public List<String> getCardOids(int deckId) {
        if (deckSlots != null && deckId < deckSlots.length) {
            List<String> results = null;
            for (CardStatus card : deckSlots[deckId]) {
                if (card != null) {
                    if (results == null)
                        results = new ArrayList<String>(deckSlots[deckId].size());
                    results.add(card.oid);
                }
            }
            return results;
        } else {
            return null;
        }
    }

 /**
  * Decks are cleared in place, so lists already handed out stay valid. The variable store is
  * replaced by a new one. Settings, listeners, weakValues and the random sequence are left as they
  * are.
  */
 public void reset() {
     // インスタンス変数の初期化
     variables.clear();
  ownedCards.clear();
     stones.clear();
     cardCounts.clear();
  bossBuffs.clear();
  bossMonsters.clear();
  currentMonster = null;
  huntState = -1;
  
     clearPersistentValues();
     
     variableTable = new GameVariableStore();
     
     // 変数の初期化
     for (ArrayList<CardStatus> deck: deckSlots) {
         if (deck != null) deck.clear();
     }
 }
 
 /**
  * Gives loadUser a "0" default for store keys that the session did not provide.
  */
 private String getVariableOrZero(String key) {
  return variables.get(key) == null ? "0" : variables.get(key);
 }
 
 public void loadUser(UserModel sessionData) {
  // Runs first so that nothing from a previous user survives into the new state.
  reset();
  
  // isMod false keeps server-sourced values out of persistentValues, but each write still notifies
  // the listeners.
  setIntValue("PremiumFlag", sessionData.userInfo.specialDiscountTicket, false);
  setIntValue("GameMoney", sessionData.userInfo.gp, false);
        setIntValue("extraEnergy", sessionData.userInfo.extraEnergy, false);
        setVariable("BattleTime", String.valueOf(sessionData.userInfo.energyTime));
  setIntValue("PlayerExp", sessionData.userInfo.exp, false);
  setIntValue("NormalTicket", sessionData.userInfo.normalTicket, false);
  setIntValue("PremiumTicket", sessionData.userInfo.specialTicket, false);
  setIntValue("ColosseumTicket", sessionData.userInfo.coliseumTicket, false);
  setIntValue("BattlePotion", sessionData.userInfo.battlePotion, false);
        setIntValue("FriendPoint", sessionData.userInfo.friendPoint, false);
  setIntValue("GameCoin", sessionData.userInfo.coin, false);
  setIntValue("FreeHunt", sessionData.userInfo.freeTicket, false);
  setIntValue("FBattleTicket", sessionData.userInfo.remainFB, false);
  setIntValue("CorpsImage", sessionData.userInfo.figure, false);
        setVariable("CorpsName", sessionData.userInfo.name);
        setIntValue("PlayerLevel", sessionData.userInfo.level, false);
        setVariable("ServerTime", String.valueOf(sessionData.serverTime));
        setVariable("TicketTime", String.valueOf(sessionData.userInfo.ticketTime));
  
        // Must follow the PlayerLevel write, since it looks up the level row by that value.
        updateLevelLimits();
        
        // 上限値で切り詰める
        if (getIntVariable("GameMoney") > 999999) setIntValue("GameMoney", 999999, false);
        if (getIntVariable("NormalTicket") > 10) setIntValue("NormalTicket", 10, false);
        if (getIntVariable("PremiumTicket") > 99) setIntValue("PremiumTicket", 99, false);
        if (getIntVariable("ColosseumTicket") > 10) setIntValue("ColosseumTicket", 10, false);
        if (getIntVariable("BattlePotion") > 999999) setIntValue("BattlePotion", 999999, false);
        
        // ---------------------------------------------------------------------
        // variables
        String[] keys = variableTable.getKeys();
        
  for (int i = 0; i < keys.length; i++) {
   setVariable(keys[i], getVariableOrZero(keys[i]));
  }
  
  if (sessionData.variables != null) {
            for (Entry<String, String> entry: sessionData.variables.entrySet()) {
                // Each value must parse as an integer or NumberFormatException is thrown. isMod
                // true records the values as changed and lets quest keys trigger events.
                setIntValue(entry.getKey(), Integer.valueOf(entry.getValue()), true);
            }
  }
        
        // ---------------------------------------------------------------------
        // 所持カード
        if (sessionData.card != null) {
            ownedCards.clear();
      // update false leaves cardCounts alone; the book ids registered at the end provide the
      // counts.
      addCards(sessionData.card, false);
        }
        
        // ---------------------------------------------------------------------
        // デッキの設定
        if (sessionData.userInfo.fieldDeck != null && !sessionData.userInfo.fieldDeck.isEmpty()) {
            for (String oid: sessionData.userInfo.fieldDeck) {
                // oidと一致するカードを探す
                for (CardStatus card: ownedCards) {
                    if (card.oid.equals(oid)) {
                        deckSlots[CardStatus.CardDeckField].add(card);
                        break;
                    }
                }
            }
        }
        
        if (sessionData.userInfo.coliseumDeck != null && !sessionData.userInfo.coliseumDeck.isEmpty()) {
            for (String oid: sessionData.userInfo.coliseumDeck) {
                // oidと一致するカードを探す
                for (CardStatus card: ownedCards) {
                    if (card.oid.equals(oid)) {
                        deckSlots[CardStatus.CardDeckColosseum].add(card);
                        break;
                    }
                }
            }
        }
        
        // Keeps the session's map object itself, so setWeakValue changes that map.
        weakValues = sessionData.weak;
        // ---------------------------------------------------------------------
        // ストーン
        List<Map<String, String>> stones = sessionData.stone;
        if (stones != null) {
            this.stones.clear();
            for (Map<String, String> stone: stones) {
                if (stone != null) {
                    MaterialItem stoneItem = MaterialItem.fromMap(stone);
                    if (stoneItem != null)
                        this.stones.add(stoneItem);
                }
            }
        }
        
        // ---------------------------------------------------------------------
        // 所持カード（リスト本）
        registerCardIds(sessionData.book);
 }
 
    /**
     * Holds at most one entry. Example: setWeakValue(2, 5, false) gives getWeakValue(2) = 5 and
     * getWeakValue(1) = 0. With isClear true the map is only emptied, or stays null if it never
     * existed.
     */
    public void setWeakValue(int index, int value, boolean isClear) {
        if (weakValues != null) {
            weakValues.clear();
        }
        if (!isClear) {
            if (weakValues == null) {
                weakValues = new HashMap<String, Integer>(2);
            }
            weakValues.clear();
            weakValues.put(String.valueOf(index), value);
        }
    }
    
    public int getWeakValue(int index) {
        if (weakValues != null && weakValues.get(String.valueOf(index)) != null) {
            return weakValues.get(String.valueOf(index));
        } else {
            return 0;
        }
    }
    
    /**
     * Null entries are skipped, but a null list throws.
     */
    public void addCards(List<CardStatus> cards, boolean isMod) {
        for (CardStatus card: cards) {
            // nullのカードは飛ばす
            if (card != null) {
                addCard(card, isMod);
            }
        }
    }
    
 /**
  * Only type 2 does anything; it builds the save request and registers this object so that the
  * callbacks can release currentTask.
  */
 public void startTask(int taskType) {
  if (taskType == 2) {
   currentTask = new GameConnection().requestSaveData();
   currentTask.callback = this;
   currentTask.reconnect();
  }
 }
 
 @Override
 public void onSuccess(GameConnection con) {
        currentTask = null;
 }
 
 @Override
 public void onFailure(GameConnection con) {
  currentTask = null;
 }
 
 /**
  * Listeners are called in registration order with the new value, even when a null key prevented
  * storing it. A "ServerTime" write also resets serverTimeBase, which is what lets getServerTime
  * advance with the local clock.
  */
 public void setVariable(String key, String value) {
  getInstance().onPause(2);
        if (variables != null && key != null) {
   variables.put(key, value);
        }
        if (listeners != null) {
            GlUtils.logInfo(TAG, "setVariableForKey k="+key+" v="+value);
   for (int i = 0; i < listeners.size(); i++) {
    ResultCallback l = listeners.get(i);
    if (l != null) {
     l.onResult(key, value);
    }
   }
        }
  if (TextUtils.equals(key, "ServerTime")) {
   serverTimeBase = Calendar.getInstance().getTimeInMillis() / 1000;
  }
  
  if (variableTable.isKnownKey(key)) variableTable.setValue(key, value);
  getInstance().onResume(2);
    }
    
 /**
  * Listeners receive the value passed in, which from setIntValue is "0", while the map no longer
  * holds the key; getIntVariable gives 0 either way.
  */
 private void removeVariable(String key, String value) {
  if (variables != null) {
   onPause(2);
   variables.remove(key);
  }
    GlUtils.logInfo(TAG, "removeVariableForKey k="+key+" v="+value);
    for (int i = 0; i < listeners.size(); i++) {
     ResultCallback l = listeners.get(i);
     if (l != null) {
      l.onResult(key, value);
     }
 }
    getInstance().onResume(2);
 }
 
    /**
     * Returns the raw string from the map, null when the key is absent.
     */
    public String getVariable(String key) {
  if (variableTable.isKnownKey(key)) variableTable.getValueText(key);
 
        String result = null;
        
  if (variables != null) {
   result = variables.get(key);
        }
        
        return result;
    }
 
    public void setIntVariable(String key, int value) {
  setIntValue(key, value, true);
 }
 
    /**
     * A zero value removes the key rather than storing "0". With isMod the change is also tracked
     * in persistentValues, which getPersistentValues hands out after removing fixed keys.
     */
    public void setIntValue(String key, int value, boolean isMod) {
        if (isMod) {
            if (persistentValues == null) persistentValues = new HashMap<String, Object>();
            
   if (value != 0) {
    persistentValues.put(key, value);
   } else {
    persistentValues.remove(key);
   }
        }
        
        if (value == 0) removeVariable(key, String.valueOf(value));
        else setVariable(key, String.valueOf(value));
        
  if (variableTable.isKnownKey(key)) variableTable.setCount(key, value);

        if (isMod && key.startsWith("MainQuest") || key.startsWith("SubQuest") || key.equals("AreaMap") || key.startsWith(" EventQuest")) {
         EventScriptView.getInstance().startEventForTrigger(key);
        }
 }
 
 /**
  * Only upper limits are applied: NormalTicket 8 plus 5 becomes 10, but 3 plus -5 is stored as -2.
  * The result is always recorded as modified.
  */
 public void addToVariable(String key, int count) {
  int newValue = count + getIntVariable(key);    // 変動量＋元の値
  
  // 上限値で切り詰める
  if (key.equals("NormalTicket") && newValue > 10) { newValue = 10; }
  if (key.equals("PremiumTicket") && newValue > 99) { newValue = 99; }
  if (key.equals("ColosseumTicket") && newValue > 10) { newValue = 10; }
  if (key.equals("GameMoney") && newValue > 999999) { newValue = 999999; }
  if (key.equals("FriendPoint") && newValue > 999999) { newValue = 999999; }
  
  setIntValue(key, newValue, true);
 }
 
    /**
     * Known keys come from the store, other keys are parsed from the map, and missing keys give 0;
     * a non-numeric string throws NumberFormatException.
     */
    public int getIntVariable(String key) {
        int result = 0;
        
  if (variableTable.isKnownKey(key)) result = variableTable.getCount(key);
  else if (variables != null) {
            String value = variables.get(key);
            if (value != null) {
                result = Integer.parseInt(value);
            }
        }
        
        return result;
    }
 
 /**
  * Duplicates are allowed and are each called; removeListener removes one occurrence.
  */
 public void addListener(ResultCallback l) {
  listeners.add(l);
 }
 
 public void removeListener(ResultCallback l) {
  listeners.remove(l);
 }
 
 /**
  * Needs at least four columns. Example row with "120", "30", "60" in columns 1 to 3: the store
  * timer becomes 120 (used by addExperience as the experience threshold), FriendMax becomes 30,
  * maxStamina 60 and staminaWarningLimit 50.
  */
 public void updateLevelLimits() {
  int level = getIntVariable("PlayerLevel");
  String[] row = loadLevelRow(level);
  if (row != null && row.length > 3) {
   variableTable.setTimer(Integer.parseInt(row[1]));
   int maxFriends = Integer.parseInt(row[2]);
   this.maxStamina = Integer.parseInt(row[3]);
   staminaWarningLimit = maxStamina - 10;
   
   setIntVariable("FriendMax", maxFriends);
  }
 }
 
 /**
  * Gains at most one level per call and carries the surplus. Example: threshold 100, exp 90, add
  * 250 gives exp 240 at the next level, and the new level's limits are loaded. With a threshold of
  * 0 (no level row) nothing changes and the result is false.
  */
 public boolean addExperience(int add) {
  boolean lvUp = false;
  int thresh = variableTable.getTimer();
  
  if (thresh > 0) {
      int newLevel = getIntVariable("PlayerLevel");
      int newExp = getIntVariable("PlayerExp") + add;

      if (newExp >= thresh) {
          newExp -= thresh;
                ++newLevel;
          levelingUp = true;
      
          setIntVariable("PlayerExp", newExp);
      setIntVariable("PlayerLevel", newLevel);
      
      updateLevelLimits();
       
                levelingUp = false;
          
          lvUp = true;
      } else {
          setIntVariable("PlayerExp", newExp);
      }
  }
  
  return lvUp;
 }
 
 /**
  * Clamped to 0 to 100; the volume setters below do the same and also pass the value to
  * SoundScreen.
  */
 public void setMessageSpeed(int speed) {
  if (speed < 0) speed = 0;
  if (speed > 100) speed = 100;
  
  this.messageSpeed = speed;
 }
 
 public void setBgmVolume(int bgmVolume) {
  if (bgmVolume < 0) bgmVolume = 0;
  if (bgmVolume > 100) bgmVolume = 100;
  
  this.bgmVolume = bgmVolume;
  SoundScreen.getInstance().setBgmVolume(this.bgmVolume);
 }

 public void setSeVolume(int seVolume) {
  if (seVolume < 0) seVolume = 0;
  if (seVolume > 100) seVolume = 100;
  
  this.seVolume = seVolume;
  SoundScreen.getInstance().setSeVolume(this.seVolume);
 }
 
 public void setScope(boolean scopeFlag) {
  this.scopeFlag = scopeFlag;
 }
 
 /**
  * Defaults match the field initialisers; used when no settings file exists yet.
  */
 private void resetConfig() {
        setMessageSpeed(30);
        setBgmVolume(100);
        setSeVolume(100);
     setScope(false);
 }
 
 /**
  * A missing or empty file loads the defaults, and a file without the config section leaves the
  * current values. A missing individual key makes parseInt(null) throw NumberFormatException,
  * which is not caught here. Only an encoding failure returns false.
  */
 public boolean loadConfig(Context context) {
     boolean isProper = true;
  
  // 値の設定
     try {
         byte[] xmlData = readFile(context, config_file);
         if (xmlData != null) {
             String xmlString = new String(xmlData, "UTF-8");
          HashMap<String, String> values = (HashMap<String, String>) TagParser.parse(xmlString).get(config_section);
          if (values != null) {
              setMessageSpeed(Integer.parseInt(values.get("message")));
              setBgmVolume(Integer.parseInt(values.get("bgm")));
              setSeVolume(Integer.parseInt(values.get("se")));
              setScope(Boolean.parseBoolean(values.get("scope")));
          }
         } else {
           resetConfig();
         }
     } catch (UnsupportedEncodingException e) {
         GlUtils.logInfo("", "まだ一度もコンフィグしてない");
         isProper = false;
     }
  
     return isProper;
 }
 
 /**
  * Writes the same four tags that loadConfig reads. Returns true once the bytes reach writeFile,
  * even if writeFile swallowed an I/O error.
  */
 public boolean saveConfig(Context context) {
     jsonWriter.reset();
     jsonWriter.writeOpenTag(config_section);
  jsonWriter.writeIntTag(messageSpeed, "message");
  jsonWriter.writeIntTag(bgmVolume, "bgm");
  jsonWriter.writeIntTag(seVolume, "se");
      jsonWriter.writeBoolTag(scopeFlag, "scope");
     jsonWriter.writeCloseTag(config_section);
     
     String xmlText = jsonWriter.toXmlString();
     boolean isProper = false;
     try {
         writeFile(context, xmlText.getBytes("UTF-8"), config_file);
         isProper = true;
     } catch (UnsupportedEncodingException e) {
     }
     
     return isProper;
 }
 
 //
 // Cards
 //
 
 public void addCard(CardStatus card, boolean update) {
     if (update) {
         if (!cardCounts.containsKey(card.cardID)) {
             cardCounts.put(card.cardID, 1);
         }
     }
     
     if (card.name == null)
      card.makeCardOtherFeatures(String.valueOf(card.cardID));
     
     ownedCards.add(card);
 }

 public void registerCardIds(List<String> cardIds) {
     if (cardIds != null && !cardIds.isEmpty()) {
         for (String s: cardIds) {
             cardCounts.put(Integer.valueOf(s), 1);
         }
     }
 }

 /**
  * Removes the first element equal to the given card.
  */
 public void removeCard(CardStatus card) {
     ownedCards.remove(card);
 }

 /**
  * Returns the live list, so changes by callers alter the manager's state.
  */
 public ArrayList<CardStatus> getCardList() {
     return ownedCards;
 }

 /**
  * Counts written in this class are only ever 1, so this gives 0 or 1.
  */
 public int getCardCount(int cardId) {
     if (cardCounts.containsKey(cardId)) {
         return cardCounts.get(cardId);
     } else {
         return 0;
     }
 }

 /**
  * Keeps the first card for each non-empty oid; every card whose oid is null or empty is kept. The
  * nested scan costs quadratic time.
  */
 public ArrayList<CardStatus> getUniqueCards() {
     ArrayList<CardStatus> result = new ArrayList<CardStatus>();
     for (CardStatus card: ownedCards) {
         boolean isUnique = true;
         for (CardStatus card2: result) {
             if (card2.oid != null && card2.oid.length() != 0 && card2.oid.equals(card.oid)) {
                 isUnique = false;
             }
         }
         if (isUnique) {
             result.add(card);
         }
     }
     
     return result;
 }
 
 /**
  * Gives the full threshold for the current level, not the difference from PlayerExp.
  */
 public int getExpToNextLevel() {
  return variableTable.getTimer();
 }
 
 // 固定のキーを除いて返す
 public Map<String, Object> getPersistentValues() {
     // Removes the fixed keys from the map itself, so they are gone for later calls too. Returns
     // null until the first isMod write creates the map.
     if (persistentValues != null) {
      persistentValues.remove("helpVersion");
      persistentValues.remove("MessageNumber");
      persistentValues.remove("FriendNumber");
      persistentValues.remove("ApplyFriendNum");
      persistentValues.remove("TradeNumber");
      persistentValues.remove("GiftNumber");
      persistentValues.remove("MessageTicket");
      persistentValues.remove("FriendTicket");
      persistentValues.remove("TradeTicket");
      persistentValues.remove("GiftTicket");
      persistentValues.remove("FBattleTicket");
      persistentValues.remove("FreeHunt");
      persistentValues.remove("PremiumFlag");
      persistentValues.remove("GameCoin");
      persistentValues.remove("ServerTime");
      persistentValues.remove("GameTime");
      persistentValues.remove("FriendPoint");
      persistentValues.remove("SelectSymbol");
      persistentValues.remove("GameMoney");
      persistentValues.remove("NormalTicket");
      persistentValues.remove("BoxGetCount");
      persistentValues.remove("BoxGetItem");
      persistentValues.remove("GAQuestWin");
         persistentValues.remove("GAColosseumWin");
         persistentValues.remove("GAColosseumPoint");
      persistentValues.remove("PlayerExp");
      persistentValues.remove("PlayerLevel");
      persistentValues.remove("FriendMax");
   persistentValues.remove("ColosseumTicket");
   persistentValues.remove("BattlePotion");
   persistentValues.remove("PremiumTicket");
      persistentValues.remove("BattleTime");
      persistentValues.remove("FriendsNum");
      persistentValues.remove("CorpsName");
      persistentValues.remove("TicketTime");
     }
     
     return persistentValues;
 }
 
 public void clearPersistentValues() {
  if (persistentValues != null) persistentValues.clear();
 }
 
    /**
     * Example: extraEnergy 5 gives a cap of 55.
     */
    public int getEnergyCap()
    {
     return getIntVariable("extraEnergy")+50;
    }

    /**
     * Counts 180-second steps from now until the BattleTime refresh stamp, one missing energy per
     * step. Example: cap 50 and refresh 500 s ahead gives 3 steps (0, 180, 360 are below 500), so
     * 47. A gap of cap times 180 s or more yields 0, and a missing BattleTime throws, which
     * hasBattleTime can check first.
     */
    public int getCurrentEnergy()
    {
     int BattleTime = 0;
     int currentEnergy=0;
     double BattleRefreshTime;
     double NowTime;
     
     BattleRefreshTime = Double.parseDouble(getVariable("BattleTime"));
     NowTime = getInstance().getServerTime();
        while(NowTime < BattleRefreshTime)
     {          
      NowTime = NowTime + 180;
         BattleTime++;
     }

     if(getEnergyCap() > BattleTime)
      currentEnergy = getEnergyCap() - BattleTime;
     else if(getEnergyCap() > BattleTime)
      currentEnergy = getEnergyCap();
     
     return currentEnergy;
    }
    
    /**
     * True once the refresh time has passed, because then no steps are counted.
     */
    public boolean isEnergyFull()
    {
     int Energy = getCurrentEnergy();
     boolean result = false;
     
     if(Energy == getEnergyCap()) result = true;
     
     return result;
    }
    
    public boolean hasBattleTime()
    {
     return variables != null ? variables.containsKey("BattleTime") : false;
    }
    
    /**
     * The fraction is cut before scaling: 12.7 s remaining gives 12000 ms, and a time already past
     * gives 0.
     */
    public long getBattleTimeRemainingMs()
    {
     double refreshTime = Double.parseDouble(getVariable("BattleTime"));
     double NowTime = getInstance().getServerTime();
    
        double diff = refreshTime - NowTime > 0 ? refreshTime - NowTime : 0;
        return (long)(diff) * 1000L;
    }

    public long getTicketTimeRemainingMs()
    {
     double refreshTime = Double.parseDouble(getVariable("TicketTime"));
     double NowTime = getInstance().getServerTime();
    
        double diff = refreshTime - NowTime > 0 ? refreshTime - NowTime : 0;
        return (long)(diff) * 1000L;
    }
    
    /**
     * True only when the refresh time is strictly earlier than the current server time.
     */
    public boolean isTicketReady()
    {
        double refreshTime = Double.parseDouble(getVariable("TicketTime"));
        double NowTime = getInstance().getServerTime();
        return (refreshTime < NowTime);
    }
    
    public HuntViewResponseModel.WorldBossMonster getCurrentMonster()
    {
        return currentMonster;
    }

    /**
     * Ignored unless a monster was chosen in state 1 or 2.
     */
    public void setHpNow(long hpNow)
    {
        if (huntState > 0)
            currentMonster.hp_now = hpNow;
    }
    
    public int getHpPercent()
    {
        // Integer division: hp 3000 with hp_now 1000 gives 33.
        return (int)(huntState > 0 ? (currentMonster.hp_now * 100) / currentMonster.hp : 0);
    }
    
    // 表示すべきボスを探す
    public int updateHuntState()
    {
        // 登録済みの一覧と現在の時間から推測
        int i = 0;
        while (i++ < bossMonsters.size())
        {
            HuntViewResponseModel.WorldBossMonster monster = bossMonsters.get(i-1);
            
            double currentTimestamp = Double.parseDouble(getVariable("ServerTime"));    // 現在時刻
            double startTimeMinute                                = parseTimeOfDay((long)currentTimestamp, monster.start);    // 関数でUnixTimeに変換
            double endTime                                        = parseTimeOfDay((long)currentTimestamp, monster.end);        // 関数でUnixTimeに変換

            // 1．現在戦闘が発生中かどうか
            if ((startTimeMinute <= currentTimestamp) && (endTime >= currentTimestamp))
            {
                huntState = 2;
                currentMonster = monster;
                break;
            }
            
            // 2．開始前の準備時間内かどうか
            if (((startTimeMinute-3600) <= currentTimestamp) && (startTimeMinute > currentTimestamp))
            {
                if (currentTimestamp >= (startTimeMinute-1800)) { huntNoticeLevel = 4; }
                huntState = 1;
                currentMonster = monster;
                break;
            }

            // 3．準備時間開始から終了までの間なら次を探す
            if ((currentTimestamp >= (startTimeMinute-3600)) && (currentTimestamp <= endTime)) { continue; }
            
            // 4．準備時間前か終了後
            if ((currentTimestamp >= (startTimeMinute-5400)) && (currentTimestamp < (startTimeMinute-3600))) { huntNoticeLevel = 3; }

            // Any monster left here becomes current in state 0; a monster whose time has ended
            // lets the scan try the next one, so the last ended monster remains when none is
            // upcoming.
            huntState = 0;
            currentMonster = monster;
            
            // 終了後なら次を探す
            if(currentTimestamp > endTime){ continue; }

            break;
        }

        return huntState;
    }
    
    /**
     * The first two characters give the hour and the rest the minutes, placed on the calendar date
     * of the timestamp in the device time zone. Example: "0930" gives 09:30:00 that day, in epoch
     * seconds.
     */
    public double parseTimeOfDay(long currentTimestamp, String timeString)
    {
        Calendar cc = Calendar.getInstance();
        
        int h = Integer.parseInt(timeString.substring(0, 2));
        int m = Integer.parseInt(timeString.substring(2));
        
        // 現在時間に日付だけ合わせて、時分を設定することで時刻を生成
        cc.setTimeInMillis(currentTimestamp * 1000L);
        cc.set(cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DATE), h, m, 00);
        return (double)(cc.getTimeInMillis()/1000);    // 時間を返す
    }

    /**
     * Sorting by the end string in lexical order matches clock order for zero-padded "HHMM"
     * values, for example "0930" before "1300", which updateHuntState's scan relies on.
     */
    public void setBossMonsters(HashMap<Integer, HuntViewResponseModel.WorldBossMonster> monsters)
    {
        bossMonsters.clear();
        for (Entry<Integer, HuntViewResponseModel.WorldBossMonster> monster: monsters.entrySet())
        {
            bossMonsters.add(monster.getValue());
        }
        Collections.sort(bossMonsters, new GameDataManager.WorldBossMonsterEndComparator());
    }
    
    /**
     * Map order is discarded; the buffs are ordered by ascending numeric id.
     */
    public void setBossBuffs(HashMap<Integer, HuntViewResponseModel.WorldBossBuff> buffs)
    {
        bossBuffs.clear();
        for (Entry<Integer, HuntViewResponseModel.WorldBossBuff> buff: buffs.entrySet())
        {
            bossBuffs.add(buff.getValue());
        }
        Collections.sort(bossBuffs, new GameDataManager.WorldBossBuffIdComparator());
    }
    
    private static class WorldBossMonsterEndComparator implements java.util.Comparator<HuntViewResponseModel.WorldBossMonster>
 {
    public int compare(HuntViewResponseModel.WorldBossMonster p1, HuntViewResponseModel.WorldBossMonster p2)
       {
        return p1.end.compareTo(p2.end);
       }
 }
    
    private static class WorldBossBuffIdComparator implements java.util.Comparator<HuntViewResponseModel.WorldBossBuff>
 {
    public int compare(HuntViewResponseModel.WorldBossBuff p1, HuntViewResponseModel.WorldBossBuff p2)
        {
        return new Integer(p1.id).compareTo(p2.id);
    }
 }
    
    /**
     * Returns the live list that setBossBuffs refills.
     */
    public ArrayList<HuntViewResponseModel.WorldBossBuff> getBossBuffs() {
     return bossBuffs;
    }
}
