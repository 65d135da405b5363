/*
 * Contract for dispatching an ItemData event and linking to a parent dispatcher.
 */
package com.alibaba.dinggov.ui.components.events;

import java.io.Serializable;

import taurus.ItemData;

public abstract interface IEventDispatcher extends Serializable
{
  public abstract boolean dispatchEvent(ItemData event);

  public abstract void setDispatchParent(IEventDispatcher parent);
}
