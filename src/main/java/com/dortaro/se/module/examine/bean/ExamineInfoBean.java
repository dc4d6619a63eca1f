package com.dortaro.se.module.examine.bean;

import java.util.List;

public class ExamineInfoBean {
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
    }
}
