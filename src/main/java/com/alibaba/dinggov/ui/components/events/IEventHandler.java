/*
 * Contract for handling an ItemData event and reporting whether it was consumed.
 */
package com.alibaba.dinggov.ui.components.events;

import java.io.Serializable;

import taurus.ItemData;

public abstract interface IEventHandler extends Serializable
{
  public abstract boolean handleEvent(ItemData event);
}
