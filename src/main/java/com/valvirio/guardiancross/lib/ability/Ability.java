/*
 * Models one battle ability whose numbers and message templates come from a row of the ability CSV
 * table, found by ability id. load fills the fields from that row, and the is…/get… predicates
 * classify the ability from effectType alone. use() charges the acting card's MP, and for one type
 * also HP, then builds the use message. executeEffect is the shared core: one switch on effectType
 * changes the user and target CardStatus and, when given a map, records resultValue, resultType
 * and resultText. execute and applyTo wrap it for callers that need no map, the map itself, or an
 * on-screen damage effect.
 */
package com.valvirio.guardiancross.lib.ability;

import com.valvirio.guardiancross.lib.Android.model.CardStatus;
import com.valvirio.guardiancross.lib.battle.result.BattleCardEffect;
import com.valvirio.guardiancross.lib.ui.CsvLoader;
import jp.co.bellatix.log.GlUtils;

import java.util.HashMap;

/*
	HP, 各パラメータ用の計算式
	* c * (per + 100) / 100;
 */
public class Ability   {

	/**
	 * Key into the ability table; copyFrom reloads by it and writeTo persists only this value.
	 */
	public int abilityId;		//アビリティID
	public String name;
	/**
	 * Defaults to empty; load, copyFrom and clearStrings all leave it untouched.
	 */
	public String nameSuffix = "";
	public String description;
	public String iconName;
	public int rangeType;
	public int mpCost;			//MP消耗
	/**
	 * Its meaning depends on effectType: the rate added to the user's stat in damage formulas, the
	 * step for stat buffs and debuffs, the percent of maxHp healed, or a success chance compared
	 * against a random value modulo 100.
	 */
	public int power;			//威力
	/**
	 * Secondary amount whose use depends on effectType: stat reduction for ids 1102/1202, drain
	 * percentage, critical or kill-chance cap, HP cost, confusion level, counter percentage or MP
	 * damage percentage.
	 */
	public int value;
	/**
	 * Selects the case in executeEffect and drives every classification predicate below.
	 */
	public int effectType;		//各効果        
	/**
	 * Like hitMessage and failMessage, it holds %s placeholders once load has converted the
	 * table's markers.
	 */
	public String useMessage;	//使用メッセージ
	public String hitMessage;	//使用時のメッセージ(属性パラメータ)
	public String failMessage;  //失敗した時のメッセージ
	public String animationName;


	/**
	 * Set to true by use(); no method here clears it again.
	 */
	public boolean used = false;


	/**
	 * load fetches the map through this call each time it runs, keyed by the id string in the
	 * first column.
	 */
	public static HashMap<String, String[]> loadTable(){		
		return CsvLoader.loadMap("ability.csv");
	}

	/**
	 * Expects at least 13 columns in a fixed order. A null id, a missing row or a shorter row
	 * leaves every field as it was. Any exception is swallowed. A non-numeric column therefore
	 * stops the assignments part way: if column 5 fails, abilityId through rangeType hold the new
	 * row and the later fields keep their old values. Returns this so calls can be chained.
	 */
	public  Ability load(String id){		
		try {
			if(id != null){
				String[] arr = loadTable().get(id);
				if(arr != null && arr.length > 12){
					abilityId = Integer.parseInt(arr[0]);
					name = arr[1];
					description = arr[2];
					iconName = arr[3];
					rangeType = Integer.parseInt(arr[4]);
					mpCost = Integer.parseInt(arr[5]);
					power = Integer.parseInt(arr[6]);
					value = Integer.parseInt(arr[7]);
					effectType = Integer.parseInt(arr[8]);
					// Converts "%@" markers into "%s" so formatLocalized and formatMessage can
					// fill them; a null column becomes an empty template.
					useMessage = (arr[9] == null ? "" : arr[9].replace("%@", "%s"));
					hitMessage = (arr[10] == null ? "" : arr[10].replace("%@", "%s"));
					failMessage = (arr[11] == null ? "" : arr[11].replace("%@", "%s"));
					animationName = arr[12];
				}
			}

		} catch(Exception ex){}

		return this;
	}

	/**
	 * Converts the number to the string key, so 1102 looks up row "1102".
	 */
	public Ability load(int abilityId){
		return load(String.valueOf(abilityId));
	}

	/**
	 * Returns no new object: load returns this, so ret is this instance refreshed from the table
	 * and then overwritten with src's values. Runtime changes to src, such as an edited mpCost,
	 * win over the table, while animationName still comes from the table and used is not copied. A
	 * null src returns null and leaves this unchanged.
	 */
	public Ability copyFrom(Ability src){
		Ability ret = null;
		if(src != null){
			ret = load(src.abilityId);
			ret.abilityId = src.abilityId;
			ret.name = src.name;
			ret.description = src.description;
			ret.iconName = src.iconName;
			ret.rangeType = src.rangeType;
			ret.mpCost = src.mpCost;
			ret.power = src.power;
			ret.value = src.value;
			ret.effectType = src.effectType;
			ret.useMessage = src.useMessage;
			ret.hitMessage = src.hitMessage;
			ret.failMessage = src.failMessage;
		}
		return ret;
	}

	public void writeTo(TagParser out){
		// Only the id is written, under tag "id"; names, costs and messages are not serialized.
		out.writeIntTag(abilityId, "id");
	}

	/*
	* 文字列をクリア
	*/
	public void clearStrings(){
		// Only text fields are cleared; effectType and the numbers remain, so the classification
		// predicates still answer as before.
		name = null;
		description = null;
		iconName = null;
		useMessage = null;
		hitMessage = null;
		failMessage = null;
		animationName = null;
	}

	// 攻撃対象種族
	public int getTargetKind(){
		// Returns 0 for the listed types, which are the stat attacks, the elemental attacks, the
		// debuffs 17–20 and a few others. Every other type returns 1. For example, 13 (self attack
		// up) gives 1 and 17 (attack down) gives 0; 21, 22 and 27 also give 1.
		return (
				(effectType >= 0 && effectType <= 12) ||
				(effectType >= 17 && effectType <= 20) ||
				(effectType >= 23 && effectType <= 26) ||
				effectType == 34 || effectType == 35 || effectType == 37 || effectType == 40 ||
				effectType == 41 || effectType == 42 || effectType == 43 )? 0 : 1;
	}

	public int getCategory(){
		int ret = 0;
		// The 13–20 and 28–33 test runs first, so those types get 4 whatever the later branches
		// say. Types 38 and 39 also map to 4, 25 to 5, 35 to 3, 37 to 2, 41 to 1, and everything
		// else to 0.
		if(effectType >= 13 && effectType <= 20 ||
				effectType >= 28 && effectType <= 33)
			ret = 4;
		else if(effectType == 25)
			ret = 5;
		else if(effectType == 35)
			ret = 3;
		else if(effectType == 37)
			ret = 2;
		else if(effectType == 38 || effectType == 39)
			ret = 4;
		else if(effectType == 41)
			ret = 1;
		return ret;
	}

	public boolean isDamaging(){
		// True only for a nonzero category, so a plain type-0 attack returns false here.
		return getCategory() > 0;
	}

	/*
	 * リバイブ系か
	 */
	public boolean isRevive(){
		return effectType == 22;
	}

	public boolean isPassiveEffect(){
		// Type 36 only prints a message, and type 40 deals damage based on a previous result
		// passed in as preResult.
		return effectType == 36 || effectType == 40;
	}

	public boolean isHarmful(){
		// Covers the attack range 0–12 plus 21, 23, 24, 34 and 43. Type 21 heals the user in
		// executeEffect.
		return (
				(effectType >= 0 && effectType <= 12) ||
				effectType == 21 ||
				effectType == 23 ||
				effectType == 24 ||
				effectType == 34 ||
				effectType == 43 );
	}

	public boolean isKillingEffect(){
		// The four types whose effect in executeEffect can set a card's HP or MP outright: revive,
		// suicide attack, last stand and sacrifice.
		return ( effectType == 22 || effectType == 26 || effectType == 27 || effectType == 42 );
	}


	/*
	 * burstか
	 */
	public boolean isBurstDamage(){
		return effectType == 25;
	}


	/*
	 * 通常攻撃系か
	 */
	public boolean isAttackDamage(){
		// Unlike isAttack, this includes type 7 and leaves out 25.
		return (effectType >= 0 && effectType <= 12 || effectType == 34 || effectType == 43 );
	}

	/*
	 * パラメータリセットか
	 */
	public boolean isStatReset(){
		return effectType == 35;
	}

	/*
	 * 暴走攻撃か
	 */
	public boolean isSuicideAttack(){
		return effectType == 26;
	}

	/*
	 * 根性値か
	 */
	public boolean isLastStand(){
		return effectType == 27;
	}

	/*
	 * 特殊攻撃か
	 */
	public boolean isMpSacrifice(){
		return effectType == 42;
	}

	/*
	 * メッセージのみ出力する
	 */
	public boolean isMessageOnly(){
		return effectType == 36;
	}

	public boolean isPhysicalAttack(){
		return (effectType == 0 || effectType == 11 || effectType == 12);
	}

	public boolean isCounterAttack(){
		return (effectType == 40);
	}

	public boolean isAttack(){
		// Type 7 (chance kill) is left out and 25 (burst) is added; otherwise the set matches
		// isAttackDamage.
		return (( effectType >= 0 && effectType <= 12 && effectType != 7 ) || effectType == 34 || effectType == 25 || effectType == 43 );
	}


	/**
	 * Formats useMessage with the user's name before changing MP. The MP result of _mp - mpCost
	 * goes to setMp as is. Type 43 also subtracts value from the user's HP here, which is the HP
	 * cost that executeEffect later reports. A null status returns null, charges nothing and
	 * leaves used false.
	 */
	public String use(CardStatus status){
		if(status != null){
			/*
			* 使用メッセージとmp反映
			*/
			int nMpCost = status._mp - mpCost;
			String nName = status.name;
			nName = GlUtils.formatLocalized(useMessage, new Object[] { nName });
			status.setMp(nMpCost);
			if(effectType == 43){
				status.setHp(status._hp - value);
			}
			used = true;
			return nName;
		}
		return null;
	}


	/*
	* メッセージを作成
	*/
	public String formatMessage(String source, String add, int val){
		// Puts the name into every %s first, and formatLocalized then fills the remaining
		// placeholder with val. For the template "%s loses %d", the name "Slime" and val 12, the
		// result is "Slime loses %d" and then "Slime loses 12".
		String template = source.replaceAll("%s", add);
		return GlUtils.formatLocalized(template, val);
	}


	/*
	* 使用効果とメッセージ作成
	*/
	private int executeEffect(CardStatus status, CardStatus target, HashMap<String, String> resultMap,  
				HashMap<String, String> preResult)
	{
		// The return value is an HP or MP amount computed per case, and it is 0 for the cases that
		// do not set it. A null user or target returns 0 with no changes. With a null resultMap
		// the effect still applies, but no text or result keys are recorded.
		int nHp = 0;

		if(status == null || target == null )
			return nHp;		

		int dValue, nValue, nHealA;
		float fValue;

		// Types with no case of their own, such as 25, fall to default and use the ordinary attack
		// formula.
		switch (effectType) {
		case 11:
		case 12:
			// Attack at (perAttack + power)% minus half of defense at (perDefense + 100)%. With
			// atk 100, perAttack 0, power 120 and def 60, perDefense 0, the result is 120 − 30 =
			// 90, and it is raised to at least 1.
			dValue = (int) ((status._atk * (status.perAttack + power)) / 100.0f - (target._def * (target.perDefense + 100)) / 100.0f / 2);
			dValue = dValue < 1 ? 1 : dValue;
			nHp = target._hp;
			target.setHp(target._hp - dValue);
			// HP actually lost, as read back after setHp, minus mpCost/50 in integer division. A
			// loss of 90 with mpCost 120 gives 90 − 2 = 88.
			nHp = nHp - target._hp - mpCost / 50;

			nValue = 0;         //ステータス減少
			// Two specific ability ids also lower a target rate by value, and nValue becomes the
			// effective stat drop. With agi 80, perSpeed 0 and value 25, the speed stat goes from
			// 80 to 60, so nValue is 20.
			if(abilityId == 1102){
				//スピード減少
				nValue = (target._agi * (target.perSpeed + 100)) / 100;
				target.setPerSpeed(target.perSpeed - value);
				nValue = nValue - (target._agi * (target.perSpeed + 100)) / 100;
			}else if(abilityId == 1202){
				//防御減少
				nValue = (target._def * (target.perDefense + 100)) / 100;
				target.setPerDefense(target.perDefense - value);
				nValue = nValue - (target._def * (target.perDefense + 100)) / 100;
			}
			if(resultMap != null){
				String dispText;
				// Both branches show the damage; when a stat also dropped, failMessage formatted
				// with the drop is appended.
				if(nValue == 0)
					dispText = formatMessage(hitMessage, target.name, dValue);                                                        
				else {
					dispText = formatMessage(hitMessage, target.name, dValue);
					String hitMsg = GlUtils.formatLocalized(failMessage, new Object[]{ nValue });
					dispText += hitMsg;	
				}
				resultMap.put("resultValue", String.valueOf(dValue));
				resultMap.put("resultType", String.valueOf(0));
				resultMap.put("resultText", dispText);
			}
			break;

			//属性攻撃系
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
			// The multiplier comes from the target for this element type. The damage scales the
			// user's intelligence and subtracts half the target's. With int 100, power 100 and
			// fValue 1.5, the user's side is 150; target int 40 takes off 20, leaving 130.
			fValue = target.elementRateAttack(effectType);
			dValue = (int) ((status.intelligence * (status.perIntelligence + power)) / 100.0f * fValue - 
					(target.intelligence * (target.perIntelligence + 100)) / 100.0f / 2);            
			dValue = dValue < 1 ? 1 : dValue;
			nHp = target._hp;
			target.setHp(target._hp - dValue);

			nHp = nHp - target._hp - mpCost / 50;

			//メッセージプール
			if(resultMap != null){
				int zokuseiValue = 0;
				// resultType is 1 when the element rate is above 1, 2 when below, and stays 0 at
				// exactly 1.
				if(fValue < 1.0f) zokuseiValue = 2;
				else if(fValue > 1.0f) zokuseiValue = 1;
				String dispText = formatMessage(hitMessage, target.name, dValue);
				resultMap.put("resultValue", String.valueOf(dValue));
				resultMap.put("resultType", String.valueOf(zokuseiValue));
				resultMap.put("resultText", dispText);

			}
			break;

		// Chance-kill type. The damage formula only sets the kill chance and nHp, and the target
		// loses no HP unless the roll succeeds.
		case 7:
			fValue = target.elementRateAttack(effectType);
			dValue = (int) ((fValue * ((status.intelligence * (status.perIntelligence + power)) / 100.0f)) -
					(target.intelligence * (target.perIntelligence + 100)) / 100.0f / 2);
			// Uses the raw damage before it is raised to 1, expressed as a percent of the target's
			// current HP. 30 damage against 200 HP gives 15.
			nValue = (dValue * 100) / target._hp;
			dValue= dValue < 1 ? 1 : dValue;
			// nHp is reported whether or not the kill succeeds.
			nHp = dValue >  target._hp ? target._hp : dValue;
			nHp = nHp - mpCost / 50;
			nValue = nValue < 10 ? 10 : (nValue > value ? value : nValue);     //%が10%以下、最大%を超えてる場合は最大%以下の値にする。
			int nRand = GameDataManager.getInstance().nextRandom();
			// With the 15% example and value 50, the kill happens when nextRandom() % 100 is below
			// 15.
			if(nValue > nRand % 100)
			{
				// Writes the field directly instead of calling setHp, so whatever setHp does on a
				// change is skipped.
				target._hp = 0;

				if(resultMap != null){
					String dispText = GlUtils.formatLocalized(hitMessage, new Object[] {target.name});                                
					// Both outcomes report value "0"; type 1 marks a kill and type 2 a miss.
					resultMap.put("resultValue", "0");
					resultMap.put("resultType", "1");
					resultMap.put("resultText", dispText);
				}
				break;
			}

			if(resultMap != null){
				String dispText = GlUtils.formatLocalized(failMessage, new Object[] {target.name});                                
				resultMap.put("resultValue", "0");
				resultMap.put("resultType", "2");
				resultMap.put("resultText", dispText);
			}
			break;            	
		// Cases 13–16 raise one of the user's rates by power and report the gain in effective
		// stat. With atk 100, perAttack 0 and power 30, the stat goes 100 → 130, so 30. nHp stays
		// 0.
		case 13:
        {
        	//攻撃UP
            nValue = (status._atk * (status.perAttack + 100)) / 100;
            status.setPerAttack(status.perAttack + power);
            nValue = (status._atk * (status.perAttack + 100)) / 100 - nValue;
            //モンスター名                            
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, status.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 14:
        {
        	//防御UP
            nValue = (status._def * (status.perDefense + 100)) / 100;
            status.setPerDefense(status.perDefense + power);
            nValue = (status._def * (status.perDefense + 100)) / 100 - nValue;
            //モンスター名                            
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, status.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 15:
        {
        	//スピードUP
            nValue = (status._agi * (status.perSpeed + 100)) / 100;
            status.setPerSpeed(status.perSpeed + power);
            nValue = (status._agi * (status.perSpeed + 100)) / 100 - nValue;
            //モンスター名                     
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, status.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 16:
        {
        	//知能UP
            nValue = (status.intelligence * (status.perIntelligence + 100)) / 100;
            status.setPerIntelligence(status.perIntelligence + power);
            nValue = (status.intelligence * (status.perIntelligence + 100)) / 100 - nValue;
            //モンスター名                    
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, status.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    // Cases 17–20 lower the target's rate by power and report the drop. The subtraction order is
    // reversed from the buffs, so the reported number comes out positive.
    case 17:
        {
        	//攻撃DOWN
            nValue = (target._atk * (target.perAttack + 100)) / 100;
            target.setPerAttack(target.perAttack - power);
            nValue = nValue - (target._atk * (target.perAttack + 100)) / 100;
            //モンスター名
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, target.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 18:
        {
        	//防御DOWN
            nValue = (target._def * (target.perDefense + 100)) / 100;
            target.setPerDefense(target.perDefense - power);
            nValue = nValue - (target._def * (target.perDefense + 100)) / 100;
            //モンスター名
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, target.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 19:
        {
        	//スピードDOWN
            nValue = (target._agi * (target.perSpeed + 100)) / 100;
            target.setPerSpeed(target.perSpeed - power);
            nValue = nValue - (target._agi * (target.perSpeed + 100)) / 100;
            //モンスター名
            if(resultMap != null){
            	String dispText =formatMessage(hitMessage, target.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 20:
        {
        	//知能DOWN
            nValue = (target.intelligence * (target.perIntelligence + 100)) / 100;
            target.setPerIntelligence(target.perIntelligence - power);
            nValue = nValue - (target.intelligence * (target.perIntelligence + 100)) / 100;
            //モンスター名
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, target.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;

    // Heals power% of maxHp, so maxHp 300 with power 20 gives 60. The message shows this requested
    // 60, while nHp is the change setHp actually recorded, which differs if setHp limits HP.
    case 21:
        {
        	//HP回復
            nValue = (status.maxHp * power) / 100;
            nHp = status._hp;
            status.setHp(status._hp + nValue);                                    
            nHp = status._hp - nHp;
            //モンスター名
            if(resultMap != null){
            	String dispText = formatMessage(hitMessage, status.name, nValue);
            	resultMap.put("resultText", dispText);
            }
        }
        break;
    case 22:
        {
            // nRand was declared in case 7 but lives in the switch block's scope, so it is reused
            // here; moving that declaration would break this case.
            nRand = GameDataManager.getInstance().nextRandom();
            // On success the target goes to maxHp. dValue only carries the roll into the log line.
            if(power > nRand % 100)
            {//復活成功
                dValue =  nRand;
                GlUtils.logInfo("BattleView", "復活成功！" + " 値=" + dValue);
                //HP全回復
                target.setHp(target.maxHp);
                if(resultMap != null){
                    String hitMsg = GlUtils.formatLocalized(hitMessage, new Object[]{ target.name});
                	resultMap.put("resultText", hitMsg);
                }
            }
            else
            {
                dValue = nRand;
            	GlUtils.logInfo("BattleView", "復活失敗！ " + "値=" + dValue);
                if(resultMap != null){
                    String hitMsg = GlUtils.formatLocalized( failMessage, new Object[]{target.name});                        	
                	resultMap.put("resultText", hitMsg);
                }        		
            }
            break;
        }

    // Damage is capped at the target's HP, and the user heals value% of it. nHp comes to damage
    // plus heal: user 50, target 80, damage 40, value 50 gives a heal of 20, nValue 30, and after
    // the changes 30 + 70 − 40 = 60.
    case 23: //吸収
	        dValue = (int) ((status._atk * (status.perAttack + power)) / 100.0f - (target._def * (target.perDefense + 100)) / 100.0f / 2);            
	        dValue = dValue < 1 ? 1 : dValue;
	        dValue = dValue > target._hp ? target._hp : dValue;
	        nValue = -status._hp + target._hp;
	        target.setHp(target._hp - dValue);
	        nHealA = (value * dValue) / 100;
	        status.setHp(status._hp + nHealA);
	        nHp = nValue + status._hp - target._hp;
	
		    if(resultMap != null){
				String dispText = formatMessage(hitMessage, target.name, dValue);
		        String hitMsg = GlUtils.formatLocalized(failMessage, new Object[]{ nHealA});
	            dispText = dispText + hitMsg;
	        	resultMap.put("resultText", dispText);        		
		    }
		    break;
    // The same drain scheme applied to MP: the loss is capped at the target's MP and the user
    // regains value% of it. nHp holds the total MP moved.
    case 24: //魔法吸収
        dValue = (int) ((status.intelligence * (status.perIntelligence + power)) / 100.0f - 
                (target.intelligence * (target.perIntelligence + 100)) / 100.0f / 2);            
        dValue = dValue < 1 ? 1 : dValue;
        dValue = dValue > target._mp ? target._mp : dValue;
        nValue = -status._mp + target._mp;
        target.setMp(target._mp - dValue);
        nHealA = (value * dValue) / 100;
        status.setMp(status._mp + nHealA);                        
        nHp = nValue + status._mp - target._mp;

	    if(resultMap != null){
			String dispText = formatMessage(hitMessage, target.name, dValue);
	        String hitMsg = GlUtils.formatLocalized(failMessage, new Object[]{ nHealA});
            dispText = dispText + hitMsg;
        	resultMap.put("resultText", dispText);        		
	    }
	    break;
    // With power% chance, the target takes the user's MP + 1 as damage. Either way, the user's HP
    // and MP are then set to 0 directly.
    case 26: //暴走攻撃
        if(power > GameDataManager.getInstance().nextRandom() % 100)
        {
            dValue = status._mp + 1;
            target.setHp(target._hp - dValue);
            if(resultMap != null){
                String dispText = formatMessage(hitMessage, target.name, dValue);
            	resultMap.put("resultValue", String.valueOf(dValue));
            	resultMap.put("resultType", String.valueOf(0));
            	resultMap.put("resultText", dispText);
            }
        }
        else
        {
        	if(resultMap != null){
        		String hitMsg = GlUtils.formatLocalized( failMessage, new Object[]{status.name});                                
        		resultMap.put("resultText", hitMsg);
        	}
        }
        
        status._hp = 0;
        status._mp = 0;
        break;
    // No roll is made: the target is left with exactly 1 HP and 0 MP, set through the fields
    // rather than the setters.
    case 27: //根性値
        target._hp = 1;
        target._mp = 0;
        if(resultMap != null){
        	String hitMsg = GlUtils.formatLocalized( hitMessage, new Object[]{target.name});                                
        	resultMap.put("resultText", hitMsg);
        }
        break;
    // Cases 28–33 raise two of the user's rates by power, written straight to the fields.
    // hitMessage shows the first gain and failMessage the second, and the two are joined into one
    // text.
    case 28: //攻撃防御UP
    {
        nValue = (status._atk * (status.perAttack + 100)) / 100;
        status.perAttack = status.perAttack + power;
        nValue = (status._atk * (status.perAttack + 100)) / 100 - nValue;
        dValue = (status._def * (status.perDefense + 100)) / 100;
        status.perDefense = (status.perDefense + power);
        dValue = (status._def * (status.perDefense + 100)) / 100 - dValue;
        int total = nValue + dValue;
        //モンスター名                   
        if(resultMap != null){
        	String hitMsg =  formatMessage(hitMessage, status.name, nValue);                            	
        	String failMsg = formatMessage(failMessage, status.name, dValue);
        	resultMap.put("resultText", hitMsg + failMsg);
        }
    }
    break;
    case 29: //攻撃速度UP
    {
        nValue = (status._atk * (status.perAttack + 100)) / 100;
        status.perAttack = status.perAttack + power;
        nValue = (status._atk * (status.perAttack + 100)) / 100 - nValue;
        dValue = (status._agi * (status.perSpeed + 100)) / 100;
        status.perSpeed = (status.perSpeed + power);
        dValue = (status._agi * (status.perSpeed + 100)) / 100 - dValue;
        int total = nValue + dValue;
        //モンスター名
        if(resultMap != null){
	        String hitMsg = formatMessage(hitMessage, status.name, nValue);
	        String failMsg = formatMessage(failMessage, status.name, dValue);
	        resultMap.put("resultText", hitMsg + failMsg);
        }        
    }
    break;
    case 30: //攻撃知能UP
    {
        nValue = (status._atk * (status.perAttack + 100)) / 100;
        status.perAttack = status.perAttack + power;
        nValue = (status._atk * (status.perAttack + 100)) / 100 - nValue;
        dValue = (status.intelligence * (status.perIntelligence + 100)) / 100;
        status.perIntelligence = (status.perIntelligence + power);
        dValue = (status.intelligence * (status.perIntelligence + 100)) / 100 - dValue;
        int total = nValue + dValue;
        //モンスター名        
        if(resultMap != null){
        	String hitMsg = formatMessage(hitMessage, status.name, nValue);        	
        	String failMsg = formatMessage(failMessage, status.name, dValue);
        	resultMap.put("resultText", hitMsg + failMsg);
        }
    }
    break;
    case 31: //防御速度UP
    {
        nValue = (status._def * (status.perDefense + 100)) / 100;
        status.perDefense = status.perDefense + power;
        nValue = (status._def * (status.perDefense + 100)) / 100 - nValue;
        dValue = (status._agi * (status.perSpeed + 100)) / 100;
        status.perSpeed = (status.perSpeed + power);
        dValue = (status._agi * (status.perSpeed + 100)) / 100 - dValue;
        int total = nValue + dValue;
        //モンスター名    
        if(resultMap != null){
    	    String hitMsg = formatMessage(hitMessage, status.name, nValue);        	
    	    String failMsg = formatMessage(failMessage, status.name, dValue);
    	    resultMap.put("resultText", hitMsg + failMsg);
        }
        
    }
    break;
    case 32: //防御知能UP
    {
        nValue = (status._def * (status.perDefense + 100)) / 100;
        status.perDefense = status.perDefense + power;
        nValue = (status._def * (status.perDefense + 100)) / 100 - nValue;
        dValue = (status.intelligence * (status.perIntelligence + 100)) / 100;
        status.perIntelligence = (status.perIntelligence + power);
        dValue = (status.intelligence * (status.perIntelligence + 100)) / 100 - dValue;
        int total = nValue + dValue;
        //モンスター名            
        if(resultMap != null){
    	    String hitMsg = formatMessage(hitMessage, status.name, nValue);        	
    	    String failMsg = formatMessage(failMessage, status.name, dValue);
        	resultMap.put("resultText", hitMsg + failMsg);
        }
        
    }
    break;
    case 33: //速度知能UP
    {
        nValue = (status._agi * (status.perSpeed + 100)) / 100;
        status.perSpeed = status.perSpeed + power;
        nValue = (status._agi * (status.perSpeed + 100)) / 100 - nValue;
        dValue = (status.intelligence * (status.perIntelligence + 100)) / 100;
        status.perIntelligence = (status.perIntelligence + power);
        dValue = (status.intelligence * (status.perIntelligence + 100)) / 100 - dValue;
        int total = nValue + dValue;
        //モンスター名      
        if(resultMap != null){
	        String hitMsg = formatMessage(hitMessage, status.name, nValue);        	
	        String failMsg = formatMessage(failMessage, status.name, dValue);
    	    resultMap.put("resultText", hitMsg + failMsg);
        }
        
    }
    break;
    // fValue is the critical damage and fMin is damage at a 50 rate bonus; the target's defense is
    // not used. nHp is weighted by the crit chance before the roll. With atk 100, power 150 and
    // value 20, f = 150 and fMin = 50, giving (3000 + 4000)/100 = 70.
    case 34:
        fValue = (status._atk * (status.perAttack + power)) / 100.0f;        
        float fMin = (status._atk * (status.perAttack + 50)) / 100.0f;        
        dValue = (int) ((value * fValue + (100 - value) * fMin) / 100.0f);
        nHp = dValue > target._hp ? target._hp : dValue;
        nHp = nHp - mpCost / 50;
        
        boolean bSucc = false;
        // A critical hit deals the full fValue (150 in that example); otherwise the target takes
        // fMin (50). Type 1 is recorded for a critical and 2 otherwise.
        if(value > GameDataManager.getInstance().nextRandom() % 100)
        {//会心の一撃                		
            dValue = (int)fValue;
            bSucc = true; 
        }
        else
        {
            dValue = (int) fMin;                    
        }		  
        dValue = dValue < 1 ? 1 : dValue;
        target.setHp(target._hp - dValue);
        
    	//メッセージプール
    	if(resultMap != null){
	        String hitMsg;
	        if(bSucc) {
	            hitMsg = formatMessage(hitMessage, target.name, dValue);
	        	resultMap.put("resultValue", String.valueOf(dValue));
	        	resultMap.put("resultType", String.valueOf(1));
	        }else {
	            hitMsg = formatMessage(failMessage, target.name, dValue);
	        	resultMap.put("resultValue", String.valueOf(dValue));
	        	resultMap.put("resultType", String.valueOf(2));
	        }
	        resultMap.put("resultText", hitMsg);
    	}
        break;

	case 35://パラメータリセット
        // bSucc is declared in case 34 and shares the switch scope. Only positive rates are reset,
        // so a perAttack of −20 from a debuff is kept.
        bSucc = false;
        if(target.perAttack > 0)
        {//攻撃
            target.perAttack = 0;
            bSucc = true;            
        }
        if(target.perDefense > 0)
        {//防御
            target.perDefense = 0;
            bSucc = true;            
        }
        if(target.perIntelligence > 0)
        {//知能
            target.perIntelligence = 0;
            bSucc = true;            
        }
        if(target.perSpeed > 0)
        {//スピード
            target.perSpeed = 0;
            bSucc = true;            
        }
        
    	//メッセージプール
    	if(resultMap != null){
	        //モンスター名
	        String hitMsg;
	        if(bSucc){
	            hitMsg = GlUtils.formatLocalized(hitMessage, new Object[] {target.name});        	
	        }else
	            hitMsg = GlUtils.formatLocalized( failMessage, new Object[]{target.name});        		        		
	        resultMap.put("resultText", hitMsg);
    	}
        break;

    case 36: //メッセージのみ出力
    	if(resultMap != null){
	        //モンスター名                
	        String hitMsg = GlUtils.formatLocalized( useMessage, new Object[]{target.name});                                
	        resultMap.put("resultText", hitMsg);
    	}
        break;

	case 37:
	{
		
		nValue = GameDataManager.getInstance().nextRandom();
		// With power% chance, the target's MP field is set to 0. Success reports useMessage and
		// failure reports failMessage.
		if(power > nValue % 100)
		{//MP0
			target._mp = 0;
			//モンスター名

			if(resultMap != null){
				String hitMsg = GlUtils.formatLocalized( useMessage, new Object[]{target.name});                                
				resultMap.put("resultText", hitMsg);
			}
		}
		else
		{
			if(resultMap != null){
				String hitMsg = GlUtils.formatLocalized( failMessage, new Object[]{target.name});                                
				resultMap.put("resultText", hitMsg);
			}
		}
	}
	break;
	case 40:
		{
            // Deals value% of the previous result's damage, with a minimum of 1. A null preResult,
            // as from execute(status, target) or applyTo, gives 1. A preResult missing resultValue
            // makes Integer.valueOf throw NumberFormatException. For resultValue 80 and value 25,
            // the counter deals 20.
            nValue = (preResult != null ? 
        		Integer.valueOf(preResult.get("resultValue")).intValue() * value / 100 : 0); 
            nValue = nValue < 1 ? 1 : nValue;
            target.setHp(target._hp - nValue);
        	if(resultMap != null){
                String result = formatMessage(hitMessage, target.name, nValue);
	        	resultMap.put("resultValue", String.valueOf(nValue));
	        	resultMap.put("resultType", String.valueOf(0));
	        	resultMap.put("resultText", result);
        	}
		}
		break;
    case 41: //混乱
	{
		nValue = GameDataManager.getInstance().nextRandom();
        if(power > nValue % 100)
		{//混乱
			// On success the target's confusion rate is set to value rather than added to it.
			target.perConfuse = value;
			//モンスター名
			if(resultMap != null){
				String hitMsg = GlUtils.formatLocalized( useMessage, new Object[]{target.name});
				
				resultMap.put("resultText", hitMsg);
			}
		}
		else
		{
			if(resultMap != null){
				String hitMsg = GlUtils.formatLocalized( failMessage, new Object[]{target.name});                                
				resultMap.put("resultText", hitMsg);
			}
		}
	}
    break;
    case 42: //生贄
    	
    	
    	nValue = GameDataManager.getInstance().nextRandom();
        if(power > nValue % 100)
        {//生贄成功
            // The MP damage is value% of the target's maxMp. In both branches the user's HP and MP
            // are zeroed directly.
            int mpDamage = target.maxMp * value / 100;            
            target.setMp(target._mp - mpDamage);
            status._hp = 0;
            status._mp = 0;
        	if(resultMap != null){
                String result = formatMessage(hitMessage, target.name, mpDamage);
	        	resultMap.put("resultValue", String.valueOf(mpDamage));
	        	resultMap.put("resultType", String.valueOf(0));
	        	resultMap.put("resultText", result);
            }
        }
        else
        {
            status._hp = 0;
            status._mp = 0;
            if(resultMap != null){
            	String result = GlUtils.formatLocalized(failMessage, new Object[]{ target.name });
	        	resultMap.put("resultText", result);
            }
        }
        
        break;

    // The HP cost was already taken in use(); here value is only reported and subtracted in nHp.
    // With the target at 100 HP, 40 damage and value 15, nHp is 25. It is raised to at least 1,
    // then forced to 0 if the target had at most 1 HP or the user's HP does not exceed value.
    case 43:
    	
    	
    	nValue = target._hp;
        dValue = (int) ((status._atk * (status.perAttack + power)) / 100.0f - (target._def * (target.perDefense + 100)) / 100.0f / 2);
        dValue = dValue < 1 ? 1 : dValue;
        int hpBefore = target._hp;
        target.setHp(target._hp - dValue);
        nHp = hpBefore - target._hp - value;
        int cost = value;
        nHp = nHp < 1 ? 1 : nHp; //最低1の補償
        nHp = nValue > 1 ? nHp : 0;        //HP1以下なら0
        nHp = (status._hp > value ? nHp : 0);        //無いHPを犠牲に息絶えさせない
        if(resultMap != null){
            String result = formatMessage(hitMessage, target.name, dValue);
            result = result + GlUtils.formatLocalized(failMessage, new Object[]{ cost });
        	resultMap.put("resultValue", String.valueOf(dValue));
        	resultMap.put("resultType", String.valueOf(0));
        	resultMap.put("resultText", result);        		
        }

        break;
    case 38: //属性A
        // Cases 38 and 39 only set a flag on the user and print hitMessage with the user's name.
        status.isElementA = true;

        if(resultMap != null){
            String hitMsg = GlUtils.formatLocalized(hitMessage, new Object[] {status.name});                                            
        	resultMap.put("resultText", hitMsg);
        }        	
        
        
        break;

    case 39: //属性B
        status.isElementB = true;
        if(resultMap != null){
            String hitMsg = GlUtils.formatLocalized(hitMessage, new Object[] {status.name});                                            
        	resultMap.put("resultText", hitMsg);
        }
        break;

    case 0://通常攻撃
    default:
        //通常攻撃
        dValue = (int) ((status._atk * (status.perAttack + power)) / 100.0f - (target._def * (target.perDefense + 100)) / 100.0f / 2);            
        dValue = dValue < 1 ? 1 : dValue;

        target.setHp(target._hp - dValue);
        
        
        if(resultMap != null){
	        String result = formatMessage(hitMessage, target.name, dValue);                        
        	resultMap.put("resultValue", String.valueOf(dValue));
        	resultMap.put("resultType", String.valueOf(0));
        	resultMap.put("resultText", result);                	        	
        }
        
        break;
	}

	return nHp;
}

	/*
	* 使用効果とメッセージ作成
	*/
	public int execute(CardStatus status, CardStatus target){
		// Runs the effect with no message map and no previous result, so only card state and the
		// returned amount matter.
		return executeEffect(status, target, null, null);
	}
	
	public String applyTo(BattleCardEffect statusBe, BattleCardEffect targetBe) {
	  // Filled by executeEffect and read back for the damage display and the returned text.
	  HashMap<String, String> map = new HashMap<String, String>();
	  executeEffect(statusBe.getStatus(), targetBe.getStatus(), map, null);
	  
	  String dmgStr = map.get("resultValue");
	  String typeStr = map.get("resultType");
	  // A damage effect is shown only for cases that record resultType. A missing resultValue
	  // counts as 0 damage.
	  if (typeStr != null) {
	      targetBe.showDamageEffect((dmgStr == null) ? 0 : Integer.parseInt(dmgStr), Integer.parseInt(typeStr));    
	  }
	  
    // May be null when the effect returned early because either card was null.
    return map.get("resultText");
  }

	/*
	* 使用効果とメッセージ作成
	* 戻り値：辞書型
	*/
	public HashMap<String, String> execute(CardStatus status, CardStatus target,  
			HashMap<String, String> preResult){
		// Returns a fresh map; preResult is read only by type 40.
		HashMap<String, String> retMap = new HashMap<String, String>();
		executeEffect(status, target, retMap, preResult);
		return retMap;
	}	
}
