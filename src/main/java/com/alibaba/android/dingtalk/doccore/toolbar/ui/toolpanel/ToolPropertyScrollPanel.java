/*
 * Acts as a scroll view that serves as a tool property panel: it forwards property changes to a
 * list of listeners and passes sub-panel and popup requests to a single delegate. The listener
 * methods are synchronized on the panel, so adding, removing and firing do not interleave. render,
 * onDestroy and getEditTextFocusView do nothing here.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import taurus.DocPropertyListener;
import taurus.SubPanelDelegate;
import taurus.ToolRenderer;

public class ToolPropertyScrollPanel extends ScrollView implements ToolRenderer {
    private SubPanelDelegate subPanelDelegate;
    /**
     * Starts empty; the null checks below also allow for the list being null, and
     * addPropertyChangeListener recreates it in that case.
     */
    private List<DocPropertyListener> propertyChangeListeners = new ArrayList<>();

    public ToolPropertyScrollPanel(final Context context) {
        super(context);
    }

    /**
     * Sends one name and value to every non-null listener, in the order the listeners were added.
     */
    public synchronized void firePropertyChangeEvent(final String prop, final Object value) {
        if (propertyChangeListeners == null) {
            return;
        }
        for(DocPropertyListener c: propertyChangeListeners){
            if(c!=null){
                c.putProperty(prop,value);
            }
        }
    }

    /**
     * Passes the whole map to each listener in a single putProperties call rather than one call
     * per entry.
     */
    protected synchronized void firePropertyChangeEvent(HashMap<String, Object> property) {
        if (propertyChangeListeners == null) {
            return;
        }

        for(DocPropertyListener l: propertyChangeListeners){
            if(l!=null){
                l.putProperties(property);
            }
        }
    }

    @Override
    public synchronized void addPropertyChangeListener(
            final DocPropertyListener c) {
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new ArrayList<>();
        }
        // Null listeners are ignored; a listener added twice is stored twice and receives each
        // event twice.
        if(c != null){
            propertyChangeListeners.add(c);
        }
    }

    public synchronized void removePropertyChangeListener(
            final DocPropertyListener c) {
        if (propertyChangeListeners == null) {
            return;
        }
        // Removes only the first occurrence of a listener that was added more than once.
        propertyChangeListeners.remove(c);
    }

    @Override
    public void render(AbstractToolDescriptor item) {

    }

    /**
     * Does nothing until setSubPanelShowDelegate supplies a delegate; the tag is passed as the
     * title argument of showWithTitle.
     */
    protected void showSubPanel(View v, String tag) {
        if (subPanelDelegate != null) {
            subPanelDelegate.showWithTitle(v, tag);
        }
    }

    @Override
    public void setSubPanelShowDelegate(SubPanelDelegate delegate) {
        this.subPanelDelegate = delegate;
    }

    /**
     * Like showSubPanel, but calls the delegate's show without a title.
     */
    protected void showPopupPanelShowEvent(View bindView) {
        if (subPanelDelegate != null) {
            subPanelDelegate.show(bindView);
        }
    }

    @Override
    public void onDestroy() {
        // DO Nothing
    }

    /**
     * Always returns null here.
     */
    public EditText getEditTextFocusView() {
        return null;
    }
}
