#!/bin/sh
# Configure the package's sources ($PROJECT_LOC) with cmake in the build folder, the current one.
# eval splits $cmake_flags as the shell splits a command line, so a quoted value stays one argument.
eval "exec cmake $cmake_flags \"\$PROJECT_LOC\""
