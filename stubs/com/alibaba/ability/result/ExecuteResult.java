// Stand-in for the ability engine's result base (com.alibaba.ability.result): what a call answers.
package com.alibaba.ability.result;

public abstract class ExecuteResult {
}
