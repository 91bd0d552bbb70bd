package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.tasks.CombatTask;

/** A point a side marks on the battlefield for its ships to rally at; the AI's searches look for it. */
public class BattlefieldWaypoint extends BaseCombatEntity implements CombatTask.TaskTarget {
}
