/*
 * Groups up to four pages of list state, with a load direction that defaults to down.
 */
package taurus;

/**
 * 状态
 */
public class DingPageState {

    public DingPage topGroup;
    public DingPage middleGroup;
    public DingPage bottomGroup;
    public DingPage extraGroup;
    public String loadDirection = "down";
}
