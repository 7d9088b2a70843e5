var demo = 1;
