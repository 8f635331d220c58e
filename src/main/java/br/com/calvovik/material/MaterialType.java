/*
 * Splits materials into metals and gems, which get different forms.
 */
package br.com.calvovik.material;

public enum MaterialType {
    METAL, GEM
}
