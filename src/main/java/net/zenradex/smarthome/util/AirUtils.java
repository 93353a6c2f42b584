/*
 * Turns raw air-sensor readings, given as strings, into Chinese level labels using fixed
 * thresholds, and averages the latest PM2.5 or CO2 readings stored in a map keyed by type name and
 * time point. The dispatcher picks a converter by matching the type string against FunctionType
 * constant names. Each converter returns "--" for an empty reading; otherwise it parses the
 * reading and walks its bands from lowest to highest.
 */
package net.zenradex.smarthome.util;

import java.util.Map;

import net.zenradex.smarthome.vo.FunctionType;

public class AirUtils {

    /**
     * The type must equal a FunctionType name exactly, such as "AIR_CO2"; any other type yields an
     * empty string. PM2.5 goes through the int overload, so a decimal PM2.5 value such as "12.5"
     * makes Integer.parseInt throw NumberFormatException.
     */
    public static String toCnAirLevel(String value, String type) {

        if(type.equals(FunctionType.AIR_PM25.name())) {
            return toCnAirLevel(Integer.parseInt(value));
        }else if(type.equals((FunctionType.AIR_CO2).name())) {
            return toCnCo2Level(value);
        }else if(type.equals((FunctionType.TEMPRATURE).name())) {
            return toCnTemperatureLevel(value);
        }else if(type.equals((FunctionType.AIR_HUMIDITY).name())) {
            return toCnHumidityLevel(value);
        }else if(type.equals((FunctionType.AIR_VOC).name())) {
            return toCnVoc(value);
        }


        return "";
    }

    public static String toCnTemperatureLevel(String value){
        if(value.equals("")) {
            return "--";
        }
        // The reading is truncated toward zero before banding, so "21.9" counts as 21 and lands in
        // the 17–21 band rather than the 22–24 band.
        int temperature = (int)(Double.parseDouble(value));
        if(temperature < 12){
            return "寒冷";
        }else if(temperature >= 12 && temperature <17){
            return "冷";
        }else if(temperature >= 17 && temperature <22){
            return "凉爽";
        }else if(temperature >= 22 && temperature <25){
            return "舒适";
        }else if(temperature >= 25 && temperature <28){
            return "微热";
        }else if(temperature >= 28 ){
            return "炎热";
        }
        return "寒冷";
    }



    public static String toCnHumidityLevel(String value){
        if(value.equals("")) {
            return "--";
        }
        // Humidity is truncated the same way as temperature: "44.8" becomes 44 and falls in the
        // 35–44 band.
        int humidity = (int)(Double.parseDouble(value));
        if(humidity < 35 ){
            return "干燥";
        }else if(humidity >= 35 && humidity <45){
            return "干爽";
        }else if(humidity >= 45 && humidity <65){
            return "舒适";
        }else if(humidity >= 65 && humidity <85){
            return "湿度较高";
        }else if(humidity >= 85 ){
            return "潮湿";
        }
        return "干燥";
    }


    public static String toCnCo2Level(String value){

        if(value.equals("")) {
            return "--";
        }

        // Unlike temperature and humidity, CO2 must be a whole number, so "850.0" throws
        // NumberFormatException. The value 1000 is in the lowest band and 1001 is in the next.
        int co2 = Integer.parseInt(value);
        if(co2 <= 1000){
            return "空气清新";
        }else if(co2 < 1500 && co2 > 1000){
            return "轻度憋闷";
        }else if(co2 < 1800 && co2 >= 1500){
            return "空气浑浊";
        }else if(co2 < 2000 && co2 >= 1800){
            return "轻度恶心";
        }else if(co2 < 2500 && co2 >= 2000){
            return "心跳加速";
        }else if(co2 >= 2500){
            return "头痛";
        }


        return "空气清新";
    }

    public static String toCnVoc(String value){

        if(value.equals("")) {
            return "--";
        }

        // The reading stays a double so the bands can use fractional bounds. Each upper bound is
        // inclusive, so 0.8 falls in the second band.
        double voc = Double.parseDouble(value);
        if(voc <= 0.6){
            return "优";
        }else if(voc > 0.6 && voc <= 0.8){
            return "良";
        }else if(voc > 0.8 && voc <= 1.0){
            return "轻度污染";
        }else if(voc > 1.0 && voc <= 1.2){
            return "中度污染";
        }else if(voc > 1.2 && voc <= 1.4){
            return "重度污染";
        }else if(voc >= 1.4){
            return "极毒";
        }


        return "优";
    }


    /**
     * Sums the readings at keys such as "AIR_PM25_40", "AIR_PM25_39" and so on, for the current
     * point and up to three earlier points, and stops at the first missing key. Values that fail
     * to parse are skipped without ending the loop. Example: 40→30, 39→31, 38 missing gives
     * (30+31)/2 = 30 by integer division. If no value is usable, the result is "--".
     */
    public static String avgPm25ByOneHour(Map<String, String> map, int currentPoint) {


        int avg = 0;
        int count = 0;
        for(int i=0; i<4; i++) {

            String value = map.get(FunctionType.AIR_PM25.name() + "_" + (currentPoint-i));
            if(value==null)break;

            try{
                avg += Integer.parseInt(value);
                count++;
            }catch(Exception ex) {}
        }

        if(count>0) {
            return "" + avg/count;
        }

        return "--";
    }

    /**
     * Works the same way as the PM2.5 average, but reads "AIR_CO2_" keys.
     */
    public static String avgCo2ByOneHour(Map<String, String> map, int currentPoint) {


        int avg = 0;
        int count = 0;
        for(int i=0; i<4; i++) {

            String value = map.get(FunctionType.AIR_CO2.name() + "_" + (currentPoint-i));
            if(value==null)break;

            try{
                avg += Integer.parseInt(value);
                count++;
            }catch(Exception ex) {}
        }

        if(count>0) {
            return "" + avg/count;
        }

        return "--";
    }



    /**
     * Upper bounds are inclusive: 35 is in the lowest band, 36 in the second, and anything from
     * 251 up is in the highest.
     */
    public static String toCnAirLevel(int value){
        if(value <= 35){
            return "优";
        }else if(value > 35 && value <= 75){
            return "良";
        }else if(value > 75 && value <= 115){
            return "轻度污染";
        }else if(value > 115 && value <= 150){
            return "中度污染";
        }else if(value > 150 && value <= 250){
            return "重度污染";
        }else if(value > 250){
            return "严重污染";
        }

        return "";
    }

}
