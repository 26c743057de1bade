// Stand-in for TACZ 1.1 com.tacz.guns.api.entity.ShootResult: outcome of a shoot attempt.
package com.tacz.guns.api.entity;

public enum ShootResult {
    /**
     * TACZ defines more results than these two.
     */
    SUCCESS, NOT_DRAW
}
