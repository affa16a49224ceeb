/*
 * The two lists, jobList and member, share the static nested JobListDTO, an id and nodeName pair.
 * Its two-argument constructor takes nodeName first, then id.
 */
package com.ixvania.healthy.home.entity;

import java.util.List;

public class LabourFrameworkData {


    public List<JobListDTO> jobList;
    public List<JobListDTO> member;

    public static class JobListDTO {

        public String id;
        public String nodeName;


        public JobListDTO(String nodeName, String id) {
            this.nodeName = nodeName;
            this.id = id;
        }

        public JobListDTO() {

        }
    }
}
