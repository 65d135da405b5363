/*
 * Stores up to three string parameters, each written by its own setter. Every field starts null,
 * and a later call replaces the earlier value.
 */
package taurus;

public class ParamHolder {


    public void setFirstParam(String firstParam) {
        this.firstParam = firstParam;

    }

    private String firstParam;

    public void setSecondParam(String secondParam) {
        this.secondParam = secondParam;
    }

    private String secondParam;

    public void setThirdParam(String thirdParam) {
        this.thirdParam = thirdParam;
    }

    private String thirdParam;


}
