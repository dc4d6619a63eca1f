/*
 * Lets the discussion adapter tell its owner that a delete succeeded.
 */
package com.dortaro.se.module.discuss.listener;

public interface DisscussListener {
    void finishDel();
}
