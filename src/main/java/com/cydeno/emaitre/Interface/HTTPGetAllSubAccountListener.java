/*
 * Single callback for a finished HTTP sub-account fetch, which passes no results.
 */
package com.cydeno.emaitre.Interface;

public interface HTTPGetAllSubAccountListener {
    void onHttpGetAllSubAccountFinish();
}
