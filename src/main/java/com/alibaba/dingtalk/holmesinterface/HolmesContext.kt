/*
 * Bundles optional trace parameters with an optional submit listener in a mutable holder.
 */
package com.alibaba.dingtalk.holmesinterface

import taurus.HolmesTraceParams
import taurus.MessageListener3

data class HolmesContext(var holmesTraceParams: HolmesTraceParams?, var onSubmitListener: MessageListener3?)
