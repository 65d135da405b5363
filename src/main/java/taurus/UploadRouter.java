/*
 * The constructor parses a routing expression once into a tree of leaf URLs joined by AND or OR.
 * sendTo first stores its per-call values in fields, then walks the tree. Each leaf's URL may be
 * rewritten by buildUrl before it is sent through DynamicParamLoader.sendData. An AND node
 * succeeds only when both sides succeed, and an OR node stops at the first success. The stored
 * fields are shared by every leaf visited during one sendTo call.
 */
package taurus;

import com.kingsoft.support.stat.logic.URLExpressionParser;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Evaluates a URL expression tree and sends the payload to its leaf URLs.
 * <p>
 * The routing string may contain one leaf URL, or a logical combination of URLs
 * joined by AND / OR. A leaf whose host is listed in the configured send URLs is
 * rewritten to {@code protocol://host[:port]/<appKey>-<recordCount>}.
 */
public class UploadRouter {

    /**
     * Set by sendTo and read by every leaf send during that call.
     */
    private String currentUrl;
    /**
     * Result of isWithinLimit for the current call's record count.
     */
    private boolean withinLimit;
    private URLExpressionParser.ExpressionNode rootExpression;

    public UploadRouter(String routingExpression) {
        // An empty expression falls back to a built-in default endpoint.
        if (StringUtils5.isEmpty(routingExpression)) {
            routingExpression = "(https://collect.example)";
        }
        URLExpressionParser parser = new URLExpressionParser(routingExpression);
        this.rootExpression = parser.parse();
    }

    // -------------------------------------------------------------------
    // URL helpers
    // -------------------------------------------------------------------

    private String buildUrl(String template, int recordCount) {
        try {
            String fallbackHostList = "";
            // The host check below is a substring test against this whole configured string, so a
            // host that appears anywhere in it qualifies.
            if (StatState.dynamicParam != null && !StringUtils5.isEmpty(StatState.dynamicParam.name)) {
                fallbackHostList = StatState.dynamicParam.name;
            }

            StringBuffer sb = new StringBuffer();
            URL parsed = new URL(template);

            // Only rewrite the URL if the configured host list includes
            // the host in this leaf - otherwise return the template unchanged.
            if (!fallbackHostList.contains(parsed.getHost())) {
                return template;
            }

            sb.append(parsed.getProtocol());
            sb.append("://");
            sb.append(parsed.getHost());
            // getPort returns -1 when the URL has no explicit port, so only an explicit port is
            // kept; the template's path and query are dropped.
            if (parsed.getPort() != -1) {
                sb.append(":");
                sb.append(parsed.getPort());
            }

            sb.append("/").append(StatState.config.getAppKey()).append("-").append(recordCount);
            return sb.toString();
        } catch (MalformedURLException e) {
            // A template that is not a valid URL is returned unchanged after the error is printed.
            e.printStackTrace();
        }

        return template;
    }

    /**
     * With no collect config this is always true; otherwise it is true when count reaches the
     * configured gzip value, so a value of 50 gives true for 50 records and false for 49.
     */
    private boolean isWithinLimit(int count) {
        if (StatState.collectConfig == null) {
            return true;
        }
        return count >= StatState.collectConfig.gzip;
    }

    // -------------------------------------------------------------------
    // Expression-tree walker
    // -------------------------------------------------------------------

    private boolean evaluate(URLExpressionParser.ExpressionNode node, int recordCount, String payload) {
        // Leaf node - actually send to the URL.
        if (node.getOperation() == URLExpressionParser.OPERATION.NONE) {
            return checkLeaf(node.getUrl(), recordCount, payload);
        } else if (node.getOperation() == URLExpressionParser.OPERATION.AND) {
            return evaluateAnd(node, recordCount, payload);
        } else {
            // Any operation other than NONE or AND is handled as OR.
            return evaluateOr(node, recordCount, payload);
        }
    }

    private boolean evaluateAnd(URLExpressionParser.ExpressionNode node, int recordCount, String payload) {
        URLExpressionParser.ExpressionNode left = node.getLeft();
        URLExpressionParser.ExpressionNode right = node.getRight();
        // Both sides are always evaluated, so the right URL is sent even when the left send
        // failed; the result is true only if both succeeded.
        boolean leftOk = evaluate(left, recordCount, payload);
        boolean rightOk = evaluate(right, recordCount, payload);
        return leftOk && rightOk;
    }

    private boolean checkLeaf(String urlTemplate, int recordCount, String payload) {
        // Each leaf gets its own rewritten URL but the same stored values from sendTo.
        return DynamicParamLoader.sendData(buildUrl(urlTemplate, recordCount), currentUrl, withinLimit, payload);
    }

    private boolean evaluateOr(URLExpressionParser.ExpressionNode node, int recordCount, String payload) {
        URLExpressionParser.ExpressionNode left = node.getLeft();
        URLExpressionParser.ExpressionNode right = node.getRight();
        // The || short-circuits: the right side is tried only when the left side failed, giving
        // failover between URLs.
        return evaluate(left, recordCount, payload) || evaluate(right, recordCount, payload);
    }

    // -------------------------------------------------------------------
    // Public entry
    // -------------------------------------------------------------------

    public boolean sendTo(String payload, int recordCount, String protocolVer) {
        // Per-call values are stored before the walk because leaf sends read them from fields, not
        // parameters.
        this.currentUrl = payload;
        this.withinLimit = isWithinLimit(recordCount);
        // The root is dispatched the same way evaluate does it; a null tree sends nothing and
        // returns false.
        if (rootExpression != null) {
            if (rootExpression.getOperation() == URLExpressionParser.OPERATION.AND) {
                return evaluateAnd(rootExpression, recordCount, protocolVer);
            } else if (rootExpression.getOperation() == URLExpressionParser.OPERATION.OR) {
                return evaluateOr(rootExpression, recordCount, protocolVer);
            } else {
                return checkLeaf(rootExpression.getUrl(), recordCount, protocolVer);
            }
        }
        return false;
    }
}
