package com.allefen.core_copernico.model.virtual;

/**
 * A register made in training mode.
 */
public class TrainingRegister extends Register {
}
