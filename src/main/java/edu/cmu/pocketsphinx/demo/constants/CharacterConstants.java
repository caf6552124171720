/*
 * Holds two string prefixes, one for character info and one for character state.
 */
package edu.cmu.pocketsphinx.demo.constants;

/**
 * 角色相关常量
 */
public class CharacterConstants {

    public static final String info_prefix = "character_info";

    public static final String state_prefix = "character_state";

}
