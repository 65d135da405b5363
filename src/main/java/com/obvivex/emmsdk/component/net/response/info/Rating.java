package com.obvivex.emmsdk.component.net.response.info;

/**
 * The rating of a cloud scan report: score and how many rated.
 */
public class Rating {
    public int score;
    public int number;
}
