// Stand-in for the stats SDK's upload-route parser (com.kingsoft.support.stat.logic); no registry serves it.
package com.kingsoft.support.stat.logic;

/**
 * Parses an upload route such as "(https://a.example)" or
 * "(https://a.example)&&((https://b.example)||(https://c.example))" into a tree. "&&" binds
 * tighter than "||"; the words AND / OR are accepted too. A leaf holds one URL.
 */
public class URLExpressionParser {

    public enum OPERATION {
        NONE,
        AND,
        OR
    }

    public static class ExpressionNode {
        private final OPERATION operation;
        private final String url;
        private final ExpressionNode left;
        private final ExpressionNode right;

        ExpressionNode(String url) {
            this.operation = OPERATION.NONE;
            this.url = url;
            this.left = null;
            this.right = null;
        }

        ExpressionNode(OPERATION operation, ExpressionNode left, ExpressionNode right) {
            this.operation = operation;
            this.url = null;
            this.left = left;
            this.right = right;
        }

        public OPERATION getOperation() {
            return operation;
        }

        public String getUrl() {
            return url;
        }

        public ExpressionNode getLeft() {
            return left;
        }

        public ExpressionNode getRight() {
            return right;
        }
    }

    private final String expression;
    private int pos;

    public URLExpressionParser(String expression) {
        this.expression = expression == null ? "" : expression;
    }

    /**
     * Returns the root of the tree, or null when the expression holds no URL or is malformed.
     */
    public ExpressionNode parse() {
        pos = 0;
        try {
            ExpressionNode root = parseOr();
            skipSpaces();
            return pos == expression.length() ? root : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private ExpressionNode parseOr() {
        ExpressionNode left = parseAnd();
        while (true) {
            skipSpaces();
            if (consume("||") || consumeWord("OR")) {
                left = new ExpressionNode(OPERATION.OR, left, parseAnd());
            } else {
                return left;
            }
        }
    }

    private ExpressionNode parseAnd() {
        ExpressionNode left = parseFactor();
        while (true) {
            skipSpaces();
            if (consume("&&") || consumeWord("AND")) {
                left = new ExpressionNode(OPERATION.AND, left, parseFactor());
            } else {
                return left;
            }
        }
    }

    private ExpressionNode parseFactor() {
        skipSpaces();
        if (consume("(")) {
            ExpressionNode node = parseOr();
            skipSpaces();
            if (!consume(")")) {
                throw new IllegalArgumentException("missing ) at " + pos);
            }
            return node;
        }
        int start = pos;
        while (pos < expression.length()) {
            char c = expression.charAt(pos);
            if (c == ')' || c == '(' || Character.isWhitespace(c)
                    || expression.startsWith("&&", pos) || expression.startsWith("||", pos)) {
                break;
            }
            pos++;
        }
        if (start == pos) {
            throw new IllegalArgumentException("missing url at " + pos);
        }
        return new ExpressionNode(expression.substring(start, pos));
    }

    private void skipSpaces() {
        while (pos < expression.length() && Character.isWhitespace(expression.charAt(pos))) {
            pos++;
        }
    }

    private boolean consume(String token) {
        if (expression.startsWith(token, pos)) {
            pos += token.length();
            return true;
        }
        return false;
    }

    private boolean consumeWord(String word) {
        int end = pos + word.length();
        if (expression.regionMatches(true, pos, word, 0, word.length())
                && end < expression.length() && (Character.isWhitespace(expression.charAt(end)) || expression.charAt(end) == '(')) {
            pos = end;
            return true;
        }
        return false;
    }
}
