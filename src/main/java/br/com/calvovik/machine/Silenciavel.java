/*
 * Declares one query, silenciada, for implementors to report whether they are silenced.
 */
package br.com.calvovik.machine;

public interface Silenciavel {
    boolean silenciada();
}
