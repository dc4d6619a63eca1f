package com.dortaro.se.module.vote.bean;

public class VoteParam {
}
