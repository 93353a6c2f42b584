/*
 * Names a device's power supply kind and maps two-character codes to it through getPowerMode.
 */
package net.zenradex.smarthome.vo;

public enum DevPowerMode
{

	//未定义设备供电类型
	UNDEFINE,
	//交流供电
	AC_POWER,
	//电池供电
	BATTARY,
	MIX_POWER

;
	

	/**
	 * Matching is exact and case-sensitive. "09" gives AC_POWER; "01" to "07" and "0A" to "0C"
	 * give BATTARY; anything else, such as "08" or "0a", gives UNDEFINE. MIX_POWER is never
	 * returned here, and a null code throws from code.equals.
	 */
	public static DevPowerMode getPowerMode(String code)
	{
		if(code.equals("01"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("02"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("03"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("04"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("05"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("06"))
		{
			return DevPowerMode.BATTARY;
		}				
		else if(code.equals("07"))
		{
			return DevPowerMode.BATTARY;
		}		
		else if(code.equals("09"))
		{
			return DevPowerMode.AC_POWER;
		}
		else if(code.equals("0A"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("0B"))
		{
			return DevPowerMode.BATTARY;
		}
		else if(code.equals("0C"))
		{
			return DevPowerMode.BATTARY;
		}
		else
		{
			return DevPowerMode.UNDEFINE;
		}
	}

}
