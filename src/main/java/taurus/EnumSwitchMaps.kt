package taurus
