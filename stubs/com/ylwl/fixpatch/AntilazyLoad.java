package com.ylwl.fixpatch;

/**
 * Stand-in for the hot-fix framework's marker class (outside code). The OUni classes name it only in
 * never-run branches, so an empty class is enough.
 */
public class AntilazyLoad {
}
