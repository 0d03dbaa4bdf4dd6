/*
 * Single-method callback that hands a String result to its implementer.
 */
package com.example.tomas.memoru;

public interface R_OnTaskCompleted{
        void processFinish(String output);
    }
