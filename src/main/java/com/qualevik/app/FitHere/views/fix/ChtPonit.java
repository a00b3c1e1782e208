/*
 * Mutable 2D point; the no-argument constructor leaves it at the origin.
 */
package com.qualevik.app.FitHere.views.fix;

public class ChtPonit {
    public float x = 0, y = 0;

    public ChtPonit() {
    }

    public ChtPonit(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
