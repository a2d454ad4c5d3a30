package com.soldalin.xxkz.model;

/**
 * The game's pointer event settings. The app keeps none of them.
 */
public class PointerEventModel {
}
