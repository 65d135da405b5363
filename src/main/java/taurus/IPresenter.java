package taurus;

/**
 * The presenter a screen is built on; the screen asks it to reload through refresh.
 */
public interface IPresenter extends Refresher {
}
