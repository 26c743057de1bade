// Stand-in for TACZ 1.1 com.tacz.guns.api.entity.ReloadState: a shooter's reload state (the turret reports a fresh one).
package com.tacz.guns.api.entity;

public class ReloadState { }
