package taurus;

/**
 * The statistics SDK's string and collection checks, under the name some of its files use.
 */
public class StringUtils5 extends StatUtils {
}
