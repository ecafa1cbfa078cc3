/*
 * Holds one riddle row read by DbAdapter: its row id, question text and answer.
 */
package com.garbevan.riddleseng;

public class Question {
    public long game_id;
    public String question;
    public String answer;
}
