package com.ixvania.healthy.walk.entity;

import java.util.List;

public class WalkLevelProblemData {

    public QuestionDTO question;
    public List<AnswerDTO> answer;

    public static class QuestionDTO {

        public String id;
        public String question;
        /**
         * 1 = already answered; answer and result then hold the given option and its outcome.
         */
        public int pass;
        public int result;
        public String answer;
    }

    public static class AnswerDTO {

        public String optionItem;
        /**
         * 1 = the right option.
         */
        public int isCorrect;
    }
}
