/*
 * Connects the toolbar container with the tools of the current ToolSource. On setValue, command
 * tools submit their fixed properties, main tools open a cached property panel, and toggle tools
 * submit state properties. Maps from putProperty, putProperties and onPropertiesChanged are
 * distributed by tag to matching tools; only the put methods first send them to the
 * PropertySubmitListener. Panel re-renders and container refreshes are posted through
 * MainThreadHandler. No distribution happens until setToolSource is called, and release destroys
 * the cached panels.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.DTControlContainerLayout;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 工具条UI相关操作接口实现类,负责多个toolbarTool与工具条的交互
 *
 */
public class ToolbarController implements PropertyUpdateListener,
        ValuePicker<AbstractToolDescriptor>, DocPropertyListener, SubPanelDelegate {

    /**
     * Receives every submitted property map. Without it, putProperty, putProperties, reset and the
     * submitting branches of setValue do nothing.
     */
    private PropertySubmitListener listener;
    /**
     * Last main or toggle tool clicked; only this tool's cached panel is re-rendered when
     * properties change.
     */
    private AbstractToolDescriptor selectedTool;
    /**
     * Panels are cached per tool instance, created on first selection and reused. A new tool
     * instance from a new source therefore gets a new panel.
     */
    private ConcurrentHashMap<AbstractToolDescriptor, ToolRenderer> propertyPanels;
    private DTControlContainerLayout container;
    private ToolSource toolSource;

    /**
     * Rejects a null container and registers this controller as the container's item-select
     * listener.
     */
    public ToolbarController(DTControlContainerLayout container) throws InvalidParameterException {
        if (container == null) {
            throw new InvalidParameterException("DTControlContainerLayout could not be NULL!!");
        }
        this.container = container;
        this.container.setOnTooBarItemSelectListener(this);
        propertyPanels = new ConcurrentHashMap<AbstractToolDescriptor, ToolRenderer>();
    }

    /**
     * Switching to a different source first destroys the old source's panels, which destroyPanels
     * finds through the still-assigned old source, so the assignment must stay after it. Passing
     * the same source again keeps the panels, and null leaves the container's items as they were.
     */
    public void setToolSource(ToolSource toolSource) {
        if (this.toolSource != null && this.toolSource != toolSource) {
            //状态变化，销毁所有子属性面板
            destroyPanels();
            selectedTool = null;
        }
        this.toolSource = toolSource;
        if (toolSource != null) {
            this.container.setToolDescriptorItems(toolSource.getTools());
        }

    }

    public void setSubmitListener(PropertySubmitListener submitListener) {
        listener = submitListener;
    }


    /**
     * putProperty("bold", true) submits {bold=true} and then adds it to the params of each tool
     * tagged "bold", such as AnnounceFontTool. With no listener or an empty key, nothing happens,
     * including no tool update.
     */
    @Override
    public void putProperty(String key, Object value) {
        if (listener != null && !TextUtils.isEmpty(key)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put(key, value);
            listener.onPropertiesSubmitted(params);
            applyPropertiesToTools(params);
        }
    }

    @Override
    public void putProperties(HashMap<String, Object> params) {
        if (listener != null && params != null) {
            listener.onPropertiesSubmitted(params);
            applyPropertiesToTools(params);
        }
    }

    /**
     * Skips tools without an icon or without a matching key, and filterProperties drops null
     * values, so a key mapped to null never reaches a tool. Only the selected non-command tool
     * gets its panel re-rendered. The container is refreshed once, after the loop.
     */
    private void applyPropertiesToTools(final HashMap<String, Object> params) {
        if (toolSource != null && params != null) {
            List<AbstractToolDescriptor> toolItems = toolSource.getTools();
            if (toolItems == null) {
                return;
            }
            for (AbstractToolDescriptor tool : toolItems) {
                if (tool == null || tool.getIcon() == null) {
                    continue;
                }
                HashMap<String, Object> ret = filterProperties(params, tool.getTags());
                if (ret != null && ret.size() > 0) {
                    tool.addParams(ret);
                    if (tool.getType() != AbstractToolDescriptor.ToolbarType.TypeCommand) {
                        // 当前选择的菜单
                        if (selectedTool != null && selectedTool == tool) {
                            final ToolRenderer rendener = propertyPanels.get(selectedTool);
                            if (rendener != null) {
                                // 主线程render
                                MainThreadHandler.getInstance().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The render may run after the Activity has finished, so
                                        // the renderer's own context is checked first.
                                        if (rendener != null && ActivityUtils.isActivityAlive(((View)rendener).getContext())) {
                                            rendener.render(tool);
                                        }
                                    }
                                });

                            }
                        }
                    }
                }
            }
            if (container != null) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        container.notifyToolbarDataChange();
                    }
                });
            }
        }
    }

    @Override
    public void onPropertiesChanged(final HashMap<String, Object> changedProperties) {
        // Same distribution as applyPropertiesToTools but without submitting to the listener, and
        // addParams is called even when the filtered map is empty.
        if (toolSource != null && changedProperties != null) {
            List<AbstractToolDescriptor> toolItems = toolSource.getTools();
            if (toolItems == null) {
                return;
            }
            for (AbstractToolDescriptor tool : toolItems) {
                if (tool == null || tool.getIcon() == null) {
                    continue;
                }
                tool.addParams(filterProperties(changedProperties, tool.getTags()));
                if (tool.getType() != AbstractToolDescriptor.ToolbarType.TypeCommand) {
                    // 当前选择的菜单
                    if (selectedTool != null && selectedTool == tool) {
                        final ToolRenderer rendener = propertyPanels.get(selectedTool);
                        if (rendener != null) {
                            MainThreadHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (rendener != null && ActivityUtils.isActivityAlive(((View)rendener).getContext())) {
                                        rendener.render(tool);
                                    }
                                }
                            });

                        }
                    }
                }
            }
            if (container != null) {
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        container.notifyToolbarDataChange();
                    }
                });

            }
        }
    }

    //工具条工具点击
    @Override
    public void setValue(AbstractToolDescriptor val, boolean isSelected) {
        // A null tool or type is ignored. Command tools only submit, and only
        // PropertyToolDescriptor subclasses have properties to send.
        if (val == null || val.getType() == null) {
            return;
        } else if (val.getType() == AbstractToolDescriptor.ToolbarType.TypeCommand) {
            //普通提交命令
            if (listener != null && val instanceof PropertyToolDescriptor) {
                if (val instanceof AtMentionTool
                        || val instanceof InsertImageTool) {
                    container.clearViewFocus();
                }
                listener.onPropertiesSubmitted(((PropertyToolDescriptor)val).getProperties());
            }
            return;
        } else if (container == null) {
            return;
        }
        //两种情况，一个显示属性面板，一个收起
        this.selectedTool = val;
        // Both main and toggle tools become selectedTool here, on selection and deselection alike.
        if (val.getType() == AbstractToolDescriptor.ToolbarType.TypeMain) {
            // Selecting shows the tool's panel, created through PropertyPanelFactory on first use
            // and registered to report changes and sub-panel requests back here. Deselecting
            // toggles the soft keyboard rather than removing the panel.
            if (isSelected) {
                ToolRenderer rendener = propertyPanels.get(val);
                //一级菜单，需要显示出来
                if (rendener == null) {
                    rendener = PropertyPanelFactory.createPanel(val, container.getContext());
                    if (rendener != null) {
                        rendener.addPropertyChangeListener(this);
                        rendener.setSubPanelShowDelegate(this);
                        propertyPanels.put(val, rendener);
                    }
                }
                if (rendener != null) {
                    rendener.render(val);
                }
                // this might be null
                container.setCurrentPropertyPanel((View)rendener);
            } else {
                container.toggleSoftKeyboard();
            }
        } else if (val.getType() == AbstractToolDescriptor.ToolbarType.TypeToggleButton) {
            if (val instanceof TodoListTool) {
                //todolist 不用收起键盘
            } else {
                container.toggleSoftKeyboard();
            }
            // Toggle-type tools must extend StatefulToolDescriptor because of the cast below. The
            // state map updates local tools first and is then submitted. A null map is skipped
            // locally but still passed to the listener.
            if (listener != null) {
                // 按钮状态
                StatefulToolDescriptor item = (StatefulToolDescriptor)val;
                HashMap<String, Object> params = item.getStateProperties(isSelected);
                // 把按钮状态值分配给对应属性
                applyPropertiesToTools(params);
                //操作按钮对应属性赋值为相同状态
                listener.onPropertiesSubmitted(params);
            }
        }
    }

    @Override
    public void reset() {
        // Reset is signalled as the single property {send=true}, and only when a listener is set.
        if (listener != null) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("send", true);
            listener.onPropertiesSubmitted(params);
        }
    }


    /**
     * Keeps only the listed keys that have non-null values and never returns null. For example,
     * params {bold=true, color=red, size=3} with keys {bold, color, heading} gives {bold=true,
     * color=red}.
     */
    private HashMap<String, Object> filterProperties(HashMap<String, Object> params, String[] keys) {
        HashMap<String, Object> filteredParams = new HashMap<String, Object>();
        if (params != null && keys != null) {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                Object val = params.get(key);
                if (val != null) {
                    filteredParams.put(key, val);
                }
            }
        }
        return filteredParams;
    }

    @Override
    public void showWithTitle(View target, String title) {
        // Forwards titled sub-panel requests from renderers to the container; unlike show, a null
        // target is passed on.
        if (container != null) {
            container.setCurrentSubPropertyPanel(target, title);
        }
    }

    @Override
    public void show(View target) {
        if (target == null) {
            return;
        }

        if (container != null) {
            container.setCurrentPopupPropertyPanel(target);
        }
    }

    /*销毁所有tool面板*/
    public void release() {
        // Does nothing without a source, so a second release has no effect.
        if (toolSource == null) {
            return;
        }
        destroyPanels();
        toolSource = null;
    }

    /**
     * Calls onDestroy only on panels of tools in the current list, then clears the whole cache. If
     * the source or its list is null, the cache is left untouched.
     */
    private void destroyPanels() {
        if (toolSource == null) {
            return;
        }
        List<AbstractToolDescriptor> toolItems = toolSource.getTools();
        if (toolItems == null) {
            return;
        }
        if (propertyPanels != null) {
            for (AbstractToolDescriptor tool : toolItems) {
                if (tool == null) {
                    continue;
                }
                ToolRenderer rendener = propertyPanels.get(tool);
                if (rendener != null) {
                    // destroy
                    rendener.onDestroy();
                }
            }
            propertyPanels.clear();
        }
    }


}
