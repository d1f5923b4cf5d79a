/*
 * Converts Celsius to Fahrenheit; 31 gives 279 / 5f + 32 = 87.8.
 */
package torvirex.vn.lightcplus.helper;

public class Util {

    public static float convertCelciusToFahrenheit(int celsius) {
        return celsius * 9 / 5f + 32;
    }
}
