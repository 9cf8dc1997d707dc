package com;

import com.MIDENIA.CWACommon;
import com.MIDENIA.CWAGlobal;
import com.MIDENIA.CWATools;
import com.MIDENIA.cwaEX.CWASprActor;
import com.MIDENIA.cwabase2d.CWADataManager;

public class GameBattle extends CWACommon implements CWAGlobal{
	
	private static GameBattle gf;
	/**
	 * Enemy stats sit in pairs of rows: row (enemy<<1) holds current values and row (enemy<<1)+1
	 * holds full values. Column 1 is HP. Sprite ids below maxHero are heroes; enemy ids are offset
	 * by maxHero.
	 */
	private int[][] spriteSpeed;//动作队列
	private int[][] F_Enemy_Pro;//战斗中敌人属性
	private int[][] buff_Hero;//英雄全部buff
	private int[][] buff_Enemy;//敌人全部buff
	private CWASprActor[] battleSprite;//战斗中的所有精灵
	private int[][] atkValuse;//攻击和恢复信息
	private String[] reliveString;//复活提示
	private short failCount=0;//主要用于天洪战的失败次数记录，当达到三次后直接掉血而不会被复活
	private int[] medCount;//战斗中使用的药品记录
	private int waitTime;//等待时间记录
	private int atkType;//攻击状态记录
	private int effectIndex;//信息显示指针
	private int[] HeroID;//集团战斗中全体角色ID
	private boolean isFirstOne;//时间上是否第一个为人物行动
	private int sprActIndex;//行动队列指针
	private int maxHero;//十当前英雄个数
	private int maxEnemy;//十当前对战敌人个数
	private int[][] sprAct;//精灵当前动作属性
	private CWASprActor[] showWords;//记录回避提示框精灵
	private int curShowDes;//取得当前显示buff文字类型
	
	/**
	 * Ids above 99 are debuffs. The row is id%100 in either table.
	 */
	private short getBuffIcon(int buffID){return buffID>99?CWADataManager.debuffPro[buffID%100][2]:CWADataManager.buffPro[buffID%100][2];}
	
	/**
	 * Only the fifth argument lowers the multiplier and every other one raises it, so callers pick
	 * the order to choose which buff counts against the hit. Example: atk 50, def 25, skillPer
	 * 100, crit gives a=150, so 50*50/25=100, then 100*150/100=150. realDef must not be 0.
	 */
	private int getAtkValuse(int SkillAtk,int realDef,int skillPer,boolean checkFirst,int buffer1,int deBuffer1,int buffer2,int deBuffer2)
	{
		int a = (checkFirst?50:0) + skillPer - buffer1 + deBuffer1 + buffer2 + deBuffer2;
		int result = SkillAtk*SkillAtk/realDef*a/100;
		return result;
		
	}
	
	private int getEnemyPro(int Pronum,int grade,int tmpIndex){
		/*********************************
		enemypro=基本量+参数量*等级+等级*等级/难度系数;
		*********************************/	
		int enemypro = 16;
		// Tier row by grade: 1..26 gives 0, 27..52 gives 1, and anything else, including grade<=0,
		// gives 2. Property 1 multiplies grade² by its ratio, and properties 2 to 5 divide by it,
		// so those ratios must be non-zero. Property 7 keeps the default 16.
		int row=tmpIndex*3+(grade>0&&grade<27?0:grade>=27&&grade<53?1:2);
		
		switch(Pronum)
		{
		case 1:enemypro = HeroControl.enemyRatio[row][0]+HeroControl.enemyRatio[row][1]*grade+grade*grade*HeroControl.enemyRatio[row][2];break;
		case 2:enemypro = HeroControl.enemyRatio[row][3]+HeroControl.enemyRatio[row][4]*grade+grade*grade/HeroControl.enemyRatio[row][5];break;
		case 3:enemypro = HeroControl.enemyRatio[row][6]+HeroControl.enemyRatio[row][7]*grade+grade*grade/HeroControl.enemyRatio[row][8];break;
		case 4:enemypro = HeroControl.enemyRatio[row][9]+HeroControl.enemyRatio[row][10]*grade+grade*grade/HeroControl.enemyRatio[row][11];break;
		case 5:enemypro = HeroControl.enemyRatio[row][12]+HeroControl.enemyRatio[row][13]*grade+grade*grade/HeroControl.enemyRatio[row][14];break;
		case 6:enemypro = HeroControl.enemyRatio[row][15]+HeroControl.enemyRatio[row][16]*grade;break;
		case 7:
		{
			break;
		}
		case 8:enemypro = 2+2*grade;break;
		default:enemypro = -1;break;
		}
		return enemypro;
	}
	
	private int getException(int tmpLev,int dif,int Pro)
	{
		// Drops 10% of Pro for every level above dif, floored at 5% of Pro and at 1. Example: Pro
		// 200, tmpLev 5, dif 2 gives 140; with dif -7 the result would be -40, so it is raised to
		// 10.
		int result = Pro-(tmpLev-dif)*10*Pro/100;
		if(result<=Pro*5/100)
		result = Pro*5/100;
		if(result<=1)
		result = 1;
		return result;		
	}

	public static GameBattle getInstance() {
		if (gf == null) {
			gf = new GameBattle();
		}
		return gf;
	}
	
	private int getMoney(int FloorEnemy)
	{
		// Equals FloorEnemy+2 for values of 0 or more, for example 3 gives 5.
		return (FloorEnemy*2+5)>>1;
	}
	
	private int getBattleUsedMed(int _Index)
	{
		int count = 0;
		for(int i=0;i<medCount.length;i++)
		if(medCount[i] ==_Index)
		count++;
		return count;		
	}
	
	private short getMedianIcon(int _ID){
		return CWADataManager.gameItem[8][_ID][1];
	}
	private int getXingXiuPer(int value)
	{
		int result = 100;
		if(value<30)
		result = 90;
		else if(value>=30&&value<70)
		result = 100;
		else if(value>=70)
		result = 110;
		return result;		
	}
	private short getXXSkillID(int value)
	{
		return CWADataManager.XingXiuPro[value][4];
	}
	
	/**
	 * Returns -1 when the target is immune, 0 on a miss, otherwise the amount dealt or healed. In
	 * enemy cases _sor is the hero being hit and _tar is the acting enemy.
	 */
	private int getAtkVal(int _sor,int _tar,int _skillIndex) {
		int result = 0;
		switch(atkType)
		{
		case 2://敌人普攻
			if(isImmunoHurt(_sor,-1))
			result = -1;
			else if(isMiss(_sor,_tar,false)&&!GarroDorScript.BOSSFightFail)
			result = 0;
			else
			{
				result = getEnemyAtkVal(_sor,_tar,-1);
				atkHero(_sor,result,false);
			}
			break;
		case 3://敌人技能
			if(isImmunoHurt((CWADataManager.skill[_skillIndex][1])<0?_tar:_sor,_skillIndex))
			result = -1;
			else if(CWADataManager.skill[_skillIndex][1]<0)
			{
				result = getEnemyCureVal(_tar,_tar,_skillIndex);
				cureEnemy(_tar,-result);//被恢复时
			}
			else if(CWADataManager.skill[_skillIndex][1]>0)
			{
				result = getEnemyAtkVal(_sor,_tar,sprAct[sprActIndex][2]);
				atkHero(_sor,result,false);
				if(CWATools.getRandom(0,99)<CWADataManager.skill[sprAct[sprActIndex][2]][11]){
					initBuffState((CWADataManager.skill[_skillIndex][1])>0,_sor,sprAct[sprActIndex][2]);
				}
			}
			break;
		case 0://英雄普攻
			if(isImmunoHurt(_tar,-1))
			result = -1;
			else if(isMiss(_sor,_tar,true))
			result = 0;
			else
			{
				result = getHeroAtkVal(_sor,_tar,_skillIndex,false);
				atkEnemy(_tar,result,false);
				// Columns 34 and 35 return HP and SP as a percent of the damage dealt, capped at
				// the hero's full values.
				int tmpHp = CheckHeroBuff(_sor,34)*result/100;
				int tmpSp = CheckHeroBuff(_sor,35)*result/100;
				HeroControl.n_heroPro[HeroID[_sor]][0] += tmpHp;
				initBuffEffect(_sor,true,-tmpHp);
				if(HeroControl.n_heroPro[HeroID[_sor]][0] > HeroControl.f_heroPro[HeroID[_sor]][0])
				HeroControl.n_heroPro[HeroID[_sor]][0] = HeroControl.f_heroPro[HeroID[_sor]][0];
				HeroControl.n_heroPro[HeroID[_sor]][1] += tmpSp;
				initBuffEffect(_sor,true,-tmpSp);
				if(HeroControl.n_heroPro[HeroID[_sor]][1] > HeroControl.f_heroPro[HeroID[_sor]][1])
				HeroControl.n_heroPro[HeroID[_sor]][1] = HeroControl.f_heroPro[HeroID[_sor]][1];
			}				
			break;
		case 1://英雄技能
			if(isImmunoHurt(_tar, _skillIndex))
			result = -1;
			else
			{
				if(CWADataManager.skill[_skillIndex][1]<0)
				{
					result=getHeroCureVal(_sor,_tar,_skillIndex,false);
					cureHero(_tar,-result);
				}
				else if(CWADataManager.skill[_skillIndex][1]>0)
				{
					result = getHeroAtkVal(_sor,_tar,sprAct[sprActIndex][2],false);
					atkEnemy(_tar,result,false);
				}
				if(CWATools.getRandom(0,99)<CWADataManager.skill[sprAct[sprActIndex][2]][11])
				initBuffState(CWADataManager.skill[_skillIndex][1]>=0?false:true,_tar,sprAct[sprActIndex][2]);
			}				
			break;
		case 5://使用魔法
			if(isImmunoHurt(CWADataManager.skill[_skillIndex][1]<0?_sor:_tar, _skillIndex))
			result = -1;
			else
			{
				if(CWADataManager.skill[_skillIndex][1]<0)//heal
				{
					int tmpHP = getHeroCureVal(_sor,_tar,_skillIndex,true);
					result = getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[_sor]]])*tmpHP/100;
					cureHero(_sor,-result);
				}
				else if(CWADataManager.skill[_skillIndex][1]>0)//atk
				{
					int tmpAttack = getHeroAtkVal(_sor,_tar,_skillIndex,true);
					result = getXingXiuPer(SpriteXingXiu.xingXiuAP[HeroControl.heroXXID[HeroID[_sor]]])*tmpAttack/100;
					atkEnemy(_tar,result,false);
				}
				if(CWATools.getRandom(0,99)<CWADataManager.skill[_skillIndex][11])
					initBuffState(CWADataManager.skill[_skillIndex][1]>=0?false:true,_tar,_skillIndex);
			}				
			break;
		case 6:
			// Deals exactly the target's current HP, so the target always drops to 0.
			result = F_Enemy_Pro[(_tar-maxHero)<<1][1]*1;			
			atkEnemy(_tar,result,false);//direct damage
			break;
		}
		return result;
	}
	

	
	private void getNextAliveSpr(int _ID)
	{
		if(_ID!=-100)
		{
			if(isHeroID(_ID))
			{
				if(HeroControl.n_heroPro[HeroID[_ID]][0]<=0)//check hero
				sprAct[sprActIndex][3] = getRanHeroID(sprAct[sprActIndex][3]);
			}else{
				if(F_Enemy_Pro[(_ID-maxHero)<<1][1]<=0)//check enemy
				sprAct[sprActIndex][3] = getNextEnemyID(sprAct[sprActIndex][3]-maxHero)+maxHero;
			}
		}
	}

	private boolean getCurShowDes(int i)
	{
		boolean result = true;
		// Icons are 25 px apart. A touch on an occupied slot stores its pair number in curShowDes.
		for(int k=0;k<buff_Enemy[i-maxHero].length>>1;k++)
		{
			if(buff_Enemy[i-maxHero][k<<1]!=-1){
				if(isTouchUp((getWidth()>>1)-100+k*25, MenuUI.heroProColor[1].length+2+300+2, 20, 20))
				{
					curShowDes = k;
					return result;	
				}
			}
		}
		result = false;
		return result;
	}
	
	
	//initial buff
	private void initBuffState(){
		// Each unit has 8 ints, which make 4 buff pairs. The even slot holds the buff id, and -1
		// means the slot is empty.
		buff_Hero = new int[maxHero][8];
		buff_Enemy = new int[maxEnemy][8];
		for(int i=0;i<maxHero+maxEnemy;i++){
			for(int j=0;j<8;j++){
				if(i<maxHero)//hero
				buff_Hero[i][j]= -1;
				else//enemy
				buff_Enemy[i-maxHero][j]= -1;
			}
		}
	}
	/**
	 * addOrNor=true means _index is a hero; false means an enemy sprite id. Buff 33 on the target
	 * blocks the skill's buff in column 10.
	 */
	private void initBuffState(boolean addOrNor,int _index,int skillID){
		if(skillID>=0)
		{
			short nextBufferID = CWADataManager.skill[skillID][10];
			if(addOrNor)
			{
				if(CheckHeroBuff(_index,33)==0)//check if won't any buff
				addBuff(nextBufferID,addOrNor,_index);
			}
			else
			{
				if(CheckEnemyBuff(_index-maxHero,33)==0)//check if won't any buff
				addBuff(nextBufferID,addOrNor,_index);
			}
		}
	}
	
	private void getLastHero(){
		// Walks back through the queue to the latest hero without buff 105.
		for(int i=sprActIndex;i>0;i--){//进行所有已记录精灵的行动 - 只针对英雄。最后一个。
			if(isHeroID(spriteSpeed[i-1][0])&&CheckHeroBuff(spriteSpeed[i-1][0],105)==0)
			{
				sprActIndex = i-1;
				isFirstOne = isTheFirstOne(sprActIndex);
				break;
			}
		}
	}
	
	private int getEnemyAtkVal(int _index,int _tar,int _skillIndex)//挨打时的公式
	{
		int result = 1;
		// After three boss failures the hit always equals the hero's full HP and never shows as a
		// crit.
		if(GarroDorScript.BOSSFightFail&&failCount>=3) //伤害锁定
		{
			atkValuse[effectIndex][4] = 0;
			result = HeroControl.f_heroPro[HeroID[_index]][0];
			return result;
		}
		int RealSkillID = getSkillType(_skillIndex);
		int SkillATK = F_Enemy_Pro[(_tar-maxHero)<<1][RealSkillID==0?2:4];
		int deBuffer1 = 0,buffer2 = 0,buffer1 = 0,deBuffer2 = 0;
		if(RealSkillID==5)
		{
			deBuffer1 = CheckEnemyBuff(_tar-maxHero,RealSkillID+0);
			buffer2 = CheckHeroBuff(_index,48);
			buffer1 = CheckHeroBuff(_index,100);
		}
		else
		{//physica
			if(RealSkillID!=-1)
			deBuffer1 = CheckEnemyBuff(_tar-maxHero,RealSkillID+0);
			deBuffer2 = CheckEnemyBuff(_tar-maxHero,47);
			buffer2 = CheckHeroBuff(_index,49);
			buffer1 = CheckHeroBuff(_index,101);
		}
		
		if(CWATools.getRandom(0,99)<F_Enemy_Pro[(_tar-maxHero)<<1][8]+CheckEnemyBuff(_tar-maxHero,20))//crit
		{
			atkValuse[effectIndex][4] = 1;
			showWords[effectIndex].setVisible(true);
			showWords[effectIndex].setAction((short) 0,(byte) -1, true);
			showWords[effectIndex].setPosition(battleSprite[_index].getActorX(),battleSprite[_index].getActorY());
		}else atkValuse[effectIndex][4] = 0;

		result = getAtkValuse(SkillATK,HeroControl.f_heroPro[HeroID[_index]][RealSkillID==0?4:6],_skillIndex==-1?100:CWADataManager.skill[_skillIndex][1],atkValuse[effectIndex][4]==1?true:false,buffer2,deBuffer1,deBuffer2,buffer1);
		// Example: 200 becomes anything from 180 to 220.
		result = (CWATools.getRandom(-10,10)+100)*result/100;//random min：0.9 max：1.1

		if(result<=0)
		result = 1;
		
		int tmpVal = 0;
		if(RealSkillID==5)
		tmpVal = CheckEnemyBuff(_tar-maxHero,102)*result/100;
		else
		tmpVal = CheckEnemyBuff(_tar-maxHero,103)*result/100;
		// A percent of the final damage, set by buff 102 for type 5 and by buff 103 otherwise, is
		// queued for display and passed to atkEnemy for the acting enemy.
		initBuffEffect(_tar,false,tmpVal);
		
		atkEnemy(_tar,tmpVal,true);
		
		return result;
	}
	
	private int getEnemyCureVal(int _index,int _tar,int skillId)//补血魔法时的公式
	{
		int result = (int)F_Enemy_Pro[((_index-maxHero)<<1)+1][1]*CWADataManager.skill[skillId][1]/100+100;
		if(CWATools.getRandom(0,99)<F_Enemy_Pro[(_index-maxHero)<<1][8])
		atkValuse[effectIndex][4] = 1;//crit
		else atkValuse[effectIndex][4] = 0;
		// A crit raises the amount by 40%.
		result += (atkValuse[effectIndex][4]==1?40:0)*result/100;
		return result;
	}
	
	private int getHeroAtkVal(int _index,int _tar,int _skillIndex,boolean skillUse)//攻击时公式
	{
		int RealSkillID = getSkillType(_skillIndex);
		int TmpATK = HeroControl.f_heroPro[HeroID[_index]][RealSkillID==5?3:5];
		int deBuffer1 = 0,buffer2 = 0,buffer1 = 0,deBuffer2 = 0;
		if(RealSkillID==5)
		{
			deBuffer1 = CheckHeroBuff(_index,RealSkillID+0);
			buffer2 = CheckEnemyBuff(_tar-maxHero,48);
			buffer1 = CheckEnemyBuff(_tar-maxHero,100);
		}
		else
		{
			if(RealSkillID!=-1)
			deBuffer1 = CheckHeroBuff(_index,RealSkillID+0);
			deBuffer2 = CheckHeroBuff(_index,47);
			buffer2 = CheckEnemyBuff(_tar-maxHero,49);
			buffer1 = CheckEnemyBuff(_tar-maxHero,101);
		}

		int TmpDEF = F_Enemy_Pro[(_tar-maxHero)<<1][RealSkillID==5?3:5];
		
		if(CWATools.getRandom(0,99)<=HeroControl.f_heroPro[HeroID[_index]][7])//crit
		{
			showWords[effectIndex].setVisible(true);
			showWords[effectIndex].setAction((short) 0,(byte) -1, true);//爆击	
			showWords[effectIndex].setPosition(battleSprite[_tar].getActorX(),battleSprite[_tar].getActorY());	
			atkValuse[effectIndex][4] = 1;
		}	else	atkValuse[effectIndex][4] = 0;
		
		int result = getAtkValuse(TmpATK, TmpDEF,_skillIndex==-1?100:CWADataManager.skill[_skillIndex][1],atkValuse[effectIndex][4]==1?true:false, buffer2,deBuffer1,deBuffer2,buffer1);
		result = (CWATools.getRandom(-10,10)+100)*result/100;//random min：0.9 max：1.1
		if(result<=0)
		result = 1;
		
		int tmpVal = 0;
		if(RealSkillID==5)
		tmpVal = CheckHeroBuff(_index,102)*result/100;
		else
		tmpVal = CheckHeroBuff(_index,103)*result/100;
		initBuffEffect(_index,true,tmpVal);
		atkHero(_index,tmpVal,false);
		return result;
	}
	
	private int getHeroCureVal(int _index,int _tar,int skillId,boolean skillUse)
	{
		int result = 0;
		if(CWATools.getRandom(0,99)<HeroControl.f_heroPro[HeroID[_index]][7])//crit
		{
			showWords[effectIndex].setVisible(true);
			showWords[effectIndex].setAction((short) 0,(byte) -1, true);//爆击	
			showWords[effectIndex].setPosition(battleSprite[_tar].getActorX(),battleSprite[_tar].getActorY());	
			atkValuse[effectIndex][4] = 1;
		} else atkValuse[effectIndex][4] = 0;
		
		int TmpCure = HeroControl.f_heroPro[HeroID[_index]][5];
		
		// Example: cure 200, skill value -50, crit gives 200*90/100+100=280. The caller passes it
		// negated to cureHero.
		result = TmpCure*(-CWADataManager.skill[skillId][1]+(atkValuse[effectIndex][4]!=0?40:0))/100+100;
		return result;
	}
	
	private int getNextEnemyID(int _ID)
	{
		int result = _ID;
		// Enemy-local index. Loops forever if no enemy has HP above 0.
		while(F_Enemy_Pro[result<<1][1]<=0)	
		{
			if(++result>=maxEnemy)
			result = 0;
		}
		return result;
	}

	/**
	 * Picks the first living enemy below full HP, scanning from _ID and wrapping round. Returns
	 * _ID unchanged if there is none, even if _ID is dead.
	 */
	private int getNextLiveEnemy(int _ID){
		int result = _ID;
		for(int i=result;i<maxEnemy+result;i++)
		{
			if(F_Enemy_Pro[((i%maxEnemy)<<1)+1][1]>F_Enemy_Pro[(i%maxEnemy)<<1][1])//check enemy
			{
				if(F_Enemy_Pro[(i%maxEnemy)<<1][1]>0)
				{
					return i%maxEnemy;
				}
			}
		}
		return _ID;		
	}
	
	private int getSkillObj(int heroIndex,int _skillIndex)
	{
		int result = 0;
		int tmpBufferID = getSkillType(_skillIndex);
		// -100 means no target, and getNextAliveSpr skips it. Type 0 heals an enemy; type 1 hits a
		// random living hero.
		if(CWADataManager.skill[_skillIndex][5]!=2&&(tmpBufferID==-1?true:(CheckEnemyBuff(heroIndex,tmpBufferID+14)==0)))
		result = getSkillActType(_skillIndex)==0?getNextLiveEnemy(CWATools.getRandom(0,maxEnemy-1))+maxHero:getRanHeroID(CWATools.getRandom(0,maxHero-1));
		else result = -100;
		return result;		
	}
	
	private int getSkillType(int _skillIndex)
	{
		// A normal attack (-1) counts as type 5, so it takes the type-5 branch in the damage
		// formulas.
		return _skillIndex==-1?5:(int)CWADataManager.skill[_skillIndex][9];
	}
	
	private int getRanHeroID(int _ID)
	{
		int result = _ID;
		// Loops forever if every hero is dead. getDeadHeroID likewise needs at least one dead
		// hero.
		while(HeroControl.n_heroPro[HeroID[result]][0]<=0)
		{
			if(++result>=maxHero)
			result = 0;
		}
		return result;
	}

	private int getDeadHeroID(int _ID)
	{
		int result = _ID;
		while(HeroControl.n_heroPro[HeroID[result]][0]>0)
		{
			if(++result>=maxHero)
			result = 0;
		}
		return result;
	}
	
	/**
	 * 取得技能作用于正负方向
	 */
	private int getSkillActType(int i)
	{
		int result = 0;
		if(CWADataManager.skill[i][1]<0)
		result = 0;
		else if(CWADataManager.skill[i][1]>0)
		result = 1;
		else
		{
			switch((int)CWADataManager.skill[i][0])//技能种类
			{
			case 0:break;
			case 1:break;
			case 2:break;
			case 3://buffer
			result = 1;
			break;
			}
		}
		return result;
	}
	/**
	 * atkValuse is a ring of 10 display entries. waitTime is reset even when nothing is queued for
	 * a value of 0.
	 */
	private void initBuffEffect(int index,boolean side,int value)
	{
		waitTime = 10;
		if(value!=0)
		{
			atkValuse[effectIndex][0] = 10;
			atkValuse[effectIndex][1] = value;
			atkValuse[effectIndex][2] = index;
			atkValuse[effectIndex][3] = index;
			atkValuse[effectIndex][4] = 0;
			effectIndex++;
			if(effectIndex>=10)
			effectIndex = 0;
		}	
	}
	
	private byte getATKType(int targetID,int skillID)
	{
		int result = 0;
		switch(skillID)
		{
		case -1:result = 0;break;//normal	普攻
		case 0:break;//heal +  buffer
		case 1:break;//self-heal //heal自身
		case 2:break;//heal
		case 3:break;//heal +  buffer 
		case 4:if(!isHeroID(targetID))result = 2;break;//att +  buffer  rs or ls
		case 5:result = isHeroID(targetID)?1:3;break;//att
		case 6:result = 4;break;//att + self
		case 7:result = 5;break;//diff class effect
		case 8:result = 6;break;//something
		}
		return (byte)result;
	}

	private byte getAnimeMode(short stateMode){ return (byte)(stateMode==3?-2:-1);}

	//战斗失败时切换状态
	private boolean heroDead()
	{
		boolean result;
		// Both paths enter state 12. The relive text is shown only outside the boss fight.
		if(checkFightLose())
		{
			if(GarroDorScript.BOSSFightFail)
			stateChange(12);
			else
			{
				stateChange(12);
				initWords(reliveString);
			}
			result = true;
		}
		else result = false;
		return result;
	}

}
