package br.com.calvovik;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class InicioTest {
    @Test
    void modStarts() {
        Jogo j = Jogo.novo();
        assertTrue(j.inicio.summary().contains("calvovik"));
    }
}
