/*
 * Maps an aggregation type to a new handler instance. Shopping, CampusStudent and CampusHr each
 * get their own handler, and any other value, including null, yields null.
 */
package taurus;

import com.alibaba.android.dingtalkim.imtools.aggregation.AggregationType;

public class AggregationTypeFactory {
    public static AggregationHandler createAggregationHandler(AggregationType aggregationType) {
        if (aggregationType == AggregationType.Shopping) {
            return new ShoppingAggregationHandler();
        } else if (aggregationType == AggregationType.CampusStudent) {
            return new CampusStudentAggregationHandler();
        } else if (aggregationType == AggregationType.CampusHr) {
            return new CampusHrAggregationHandler();
        }
        return null;
    }
}
