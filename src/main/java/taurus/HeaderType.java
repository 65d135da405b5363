/*
 * Open-ended set of list header types: each instance takes the next integer from a shared counter
 * when it is constructed. SessionHeaderManager orders headers by that index and compares types by
 * identity.
 */
package taurus;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *	类型从0-n递增
 */
public class HeaderType {
	
	/**
	 * Must stay declared above the constants: static initializers run in textual order, so a
	 * constant created before this field would find it null and class initialization would fail.
	 */
	private static AtomicInteger idCounter = new AtomicInteger(0);
	
	/**
	 * Indices follow declaration order: TYPE_1 is 0, TYPE_17 is 16, TOP_CLEAR_HEADER is 17 and
	 * TYPE_33 is 32.
	 */
	public static final HeaderType TYPE_1 = new HeaderType();
	
	public static final HeaderType TYPE_2 = new HeaderType();
	
	public static final HeaderType TYPE_3 = new HeaderType();
	
	public static final HeaderType TYPE_4 = new HeaderType();
	
	public static final HeaderType TYPE_5 = new HeaderType();
	
	public static final HeaderType TYPE_6 = new HeaderType();
	
	public static final HeaderType TYPE_7 = new HeaderType();
	
	public static final HeaderType TYPE_8 = new HeaderType();
	
	public static final HeaderType TYPE_9 = new HeaderType();
	
	public static final HeaderType TYPE_10 = new HeaderType();
	
	public static final HeaderType TYPE_11 = new HeaderType();
	
	public static final HeaderType TYPE_12 = new HeaderType();
	
	public static final HeaderType TYPE_13 = new HeaderType();
	
	public static final HeaderType TYPE_14 = new HeaderType();
	
	public static final HeaderType TYPE_15 = new HeaderType();
	
	public static final HeaderType TYPE_16 = new HeaderType();
	
	public static final HeaderType TYPE_17 = new HeaderType();

    public static final HeaderType TOP_CLEAR_HEADER = new HeaderType();
	
	public static final HeaderType TYPE_19 = new HeaderType();
	
	public static final HeaderType TYPE_20 = new HeaderType();
	
	public static final HeaderType TYPE_21 = new HeaderType();
	
	public static final HeaderType TYPE_22 = new HeaderType();
	
	public static final HeaderType TYPE_23 = new HeaderType();
	
	public static final HeaderType TYPE_24 = new HeaderType();
	
	public static final HeaderType TYPE_25 = new HeaderType();
	
	public static final HeaderType TYPE_26 = new HeaderType();
	
	public static final HeaderType TYPE_27 = new HeaderType();

	public static final HeaderType TYPE_28 = new HeaderType();

	public static final HeaderType TYPE_29 = new HeaderType();
	
	public static final HeaderType TYPE_30 = new HeaderType();
	
	public static final HeaderType TYPE_31 = new HeaderType();
	
	public static final HeaderType TYPE_32 = new HeaderType();
	
	public static final HeaderType TYPE_33 = new HeaderType();
	
	/**
	 * The constructor is public, so an instance created after class initialization takes index 33
	 * or higher and sorts after every constant.
	 */
	public HeaderType() {
		ordinal = idCounter.getAndAdd(1);
	}
	
	/**
	 * @return 当前type的index
	 */
	public int getIndex() {
		return ordinal;
	}
	
	private int ordinal;

}
