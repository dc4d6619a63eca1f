package com.dortaro.se.module.examine.bean;

public class ExamineRequireParentBean {
}
