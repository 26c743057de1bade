// Stand-in for TACZ 1.1 com.tacz.guns.api.entity.ReloadState: reload phase and countdown.
package com.tacz.guns.api.entity;

public class ReloadState {
    protected StateType stateType = StateType.NOT_RELOADING;
    protected long countDown = -1;

    public StateType getStateType() { return stateType; }
    public void setStateType(StateType stateType) { this.stateType = stateType; }
    public long getCountDown() { return stateType == StateType.NOT_RELOADING ? -1 : countDown; }
    public void setCountDown(long countDown) { this.countDown = countDown; }
    public enum StateType { NOT_RELOADING, EMPTY_RELOAD_FEEDING, EMPTY_RELOAD_FINISHING, TACTICAL_RELOAD_FEEDING, TACTICAL_RELOAD_FINISHING }
}
