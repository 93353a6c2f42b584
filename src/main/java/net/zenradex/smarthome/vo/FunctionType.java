/*
 * Maps each device function to a code string plus a unit, a minimum, a maximum and a value ratio.
 * getFunctionType turns a code back into a constant by scanning values() in declaration order, and
 * it falls back to UNDEFINE when nothing matches.
 */
package net.zenradex.smarthome.vo;

public enum FunctionType {
	UNDEFINE("","",0,0,1),
	TEMPRATURE("01", "\u2103",-1500,4500,100),
	GAS("02","",0,0,1),
	DOOR_CONTACT("03","",0,0,1),
	MOVINGSENSOR("04","",0,0,1),
	GLASSBREAK("05","",0,0,1),
	SMOKE_SENSOR("06","",0,0,1),
	PANIC_BUTTON("07","",0,0,1),
	LOCK_EXIT_BUTTON("09","",0,0,1),
	REMOTE_BATT_6KEY("0A","",0,0,1),
	REMOTE_BATT_9KEY("0B","",0,0,1),
	LOCK_FINGERPRINT("0C","",0,0,1),
	DOOR_RING("0D","",0,0,1),
	TRIAC_DIMMER("0E", "",0,0,1),  			// 可控硅调光
	SWITCH_RELAY("0F", "",0,0,1),			// 继电器
	DIMMER_PWM("10","",0,0,1),				// PWM调光
	LUX("11","Lux", 0,5000,1),
	DIMMER_10V("12","",0,0,1),				// 10v调光
	SOCKET("13","",0,0,1),					// 插座控制（国标）
	SOCKET_PLUS_IR_CONVERTOR("14","",0,0,1),// 插座控制（国标）
	CHANNEL_THREE_IR_CONVERTOR("15","",0,0,1),
	CURTAIN("16","",0,0,1),
	CURTAIN_485("17","",0,0,1),
	MODULE_TRIAC_DIMMER("18", "",0,0,1),  	 // 可控硅调光－模块
	MODULE_RELAY_SWITCH("19", "",0,0,1),	 // 继电器－模块
	MODULE_SCEN("1A","",0,0,1),				 // 情景控制－模块
	MODULE_CURTAIN("1B","",0,0,1),			 // 窗帘－模块
	PLUG_ALARM_BELL("1C","",0,0,1),
	SCENE_PANEL("1D","",0,0,1),				// 情景面板
	CURTAIN_485_BLINDS("1E","",0,0,1),		// 公建卷帘控制
	FUNCTION_TYPE_CENTRAL_AIRCON("1F","",0,0,1), // 中央空调虚拟方案
	COMBINATION("FB","",0,0,1), 			// 公建蓄电池组控制盒
	WATER_DETECTOR("20","",0,0,1),
	AIR_CO("21","ppm",1,300,1),
    AIR_PM25("22","\u03bcg/m\u00b3",0,300,1),
    AIR_PM10("23","\u03bcg/m\u00b3",0,300,1),
    AIR_HCHO("24","mg/m\u00b3",0,1500,1000),
    AIR_VOC("25","mg/m\u00b3",0,3000,1000),
    AIR_CO2("26","ppm",0,3500,1),
    AIR_HUMIDITY("27","%",3000,8000,100),
    VALVE_CONTROL("28","",0,0,1),			 // 气阀控制
	IR360_CONVERTOR("32","",0,0,1),
	INDUCTOR("33","W",0,0,1),
	TEMPRATURE_CTL("34","",0,0,1),
	FRESH_AIR_CTL("35","",0,0,1),
	DIMMER_COLOR_TEMP("39","",0,0,1),
	FRESH_AIR_CTL_MOUDLE("37","",0,0,1),
	KNX_SWITCH("80","",0,0,0),
	KNX_CURTAIN("81","",0,0,0),
	KNX_DIMMER("82","",0,0,0),
	KNX_REMOTE("83","",0,0,0),
	ALL_GO_SWITCH("84","",0,0,0),
	RGB("38","",0,0,0),
	FA("FA","",0,0,1),
	WATER_SENSOR("3A","",0,0,1),
	VOLT_SENSOR("3F","V",0,0,1),
	CURRENT_SENSOR("3E","A",0,0,100),
	POWER_SENSOR("40","W",0,0,1),
	KWH_SENSOR("41","KWH",0,0,1),
	HOME_AIR_CENTER("3B","",0,0,0),
	DRY_CONTACT_SENSOR("42","",0,0,1),
	BC_DIMMER("46","",0,1,1),
    BC_COLORTEMPRATURE("48","",0,1,1),
	CTL_HEATING("4A","",0,1,1),
	FA_CURTAIN("47","",0,1,1),
	ELECTRIC_METER("3D","KWH",0,1,100),
	VIRTUAL_WAY("FF","",0,0,1),
	XIAODU_SPK("","",0,0,1),
	AIR_PAIR_REMOTE("","",0,0,1),
	TV_PAIR_REMOTE("","",0,0,1),
	ASR_REMOTE("4B","",0,0,1);

	private String unit = "";		// Y轴单位
	private int maxValue = 0;
	private int minValue = 0;
	private String vaule;
	private int valueRatio;
	private FunctionType() {};
	
	/**
	 * Arguments come in the order code, unit, minimum, maximum, ratio. So
	 * AIR_HUMIDITY("27","%",3000,8000,100) yields getMinValue 3000 and getMaxValue 8000, even
	 * though the fields are listed with the maximum first.
	 */
	private FunctionType(String vaule,String unit,int minValue,int maxValue,int valueRatio) {
		this.vaule = vaule;
		this.unit = unit;
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.valueRatio=valueRatio;
	}
	public int getMaxValue() {
		return maxValue;
	}
	public int getMinValue() {
		return minValue;
	}
	public String getVaule() {
		return vaule;
	}
	public String getUnit() {
		return unit;
	}
	/**
	 * Matching is exact and case-sensitive: "0A" returns REMOTE_BATT_6KEY, while "0a" or a null
	 * argument matches nothing and gives UNDEFINE. The scan stops at the first hit and UNDEFINE is
	 * declared first, so constants declared with the same code as UNDEFINE (XIAODU_SPK,
	 * AIR_PAIR_REMOTE, TV_PAIR_REMOTE) are never returned here.
	 */
	public static FunctionType getFunctionType(String value){
		for (FunctionType type : FunctionType.values()) {
			if(type.getVaule().equals(value)){
				return type;
			}
		}
		return FunctionType.UNDEFINE;
	}
	public int getValueRatio() {
		return valueRatio;
	}
	/**
	 * Enum constants are single shared instances, so changing the ratio here changes it for every
	 * holder of that constant for the rest of the process.
	 */
	public void setValueRatio(int valueRatio) {
		this.valueRatio = valueRatio;
	}
}
