package com.allefen.core_proxy.model.race;

import java.util.ArrayList;

/**
 * An inscription form: its fields in the order they are shown (a JSON array).
 */
public class CVForm extends ArrayList<CVFormItem> {
}
