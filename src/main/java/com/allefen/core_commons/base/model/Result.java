package com.allefen.core_commons.base.model;

/**
 * The "result" part of an event info answer (RaceInfo); no caller reads its content.
 */
public class Result {
}
