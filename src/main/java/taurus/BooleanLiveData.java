/*
 * Keeps an on/off flag, true until changed, as LiveData; getValue reads the field directly, so it
 * shows a setEnabled change at once, even before the posted value reaches observers.
 */
package taurus;

import android.arch.lifecycle.LiveData;

public class BooleanLiveData extends LiveData<Boolean> {

    private boolean enabled = true;

    public BooleanLiveData() {

    }

    @Override
    public Boolean getValue() {
        return isEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        postValue(this.enabled);
    }

    /**
     * The main-thread form of setEnabled: observers hear the value at once.
     */
    @Override
    public void setValue(Boolean value) {
        // Null is stored as false.
        this.enabled = Boolean.TRUE.equals(value);
        super.setValue(this.enabled);
    }

    public Boolean isEnabled() {
        return this.enabled;
    }

}
