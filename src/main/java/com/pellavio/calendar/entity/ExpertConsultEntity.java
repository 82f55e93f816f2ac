/*
 * Field holder for one consult entry. Its numeric ids default to 0 until set.
 */
package com.pellavio.calendar.entity;

public class ExpertConsultEntity {
    public int id = 0;
    public String content;
    public String usertitle;
    public String avatar;
    public String nickname;
    public int qid = 0;
    public int thread_id = 0;
    public String qa_title;
}
