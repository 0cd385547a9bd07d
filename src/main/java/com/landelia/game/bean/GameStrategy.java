package com.landelia.game.bean;

public class GameStrategy {
}
