package com.ixvania.healthy.walk.entity;

import java.util.List;

public class SelectTopData {

    public double ranking;
    /**
     * null when the user has no steps yet.
     */
    public Double step;
    public List<TopThreeDTO> topThree;

    public static class TopThreeDTO {

        public String headPhoto;
        public String username;
        public double step;
    }
}
